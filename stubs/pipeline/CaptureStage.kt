// Stands in for CameraX's capture node: records the images and errors handed to it (not served).
package pipeline

import capture.RequestFailure

class CaptureStage {
    var currentRequest: Any? = null
    val images = mutableListOf<AutoCloseable>()
    val errors = mutableListOf<RequestFailure>()

    fun processImage(image: AutoCloseable) {
        images.add(image)
    }

    fun sendError(f: RequestFailure) {
        errors.add(f)
    }
}
