// Stands in for CameraX's image capture error with its code.
package camera

class LoadThumbnailJob(val code: Int, message: String, cause: Throwable?) : Exception(message, cause)
