// Stands in for CameraX's image capture error with its code.
package androidx.camera.core

class ImageCaptureException(val code: Int, message: String, cause: Throwable?) : Exception(message, cause)
