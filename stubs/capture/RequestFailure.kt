// Stands in for CameraX's capture error addressed to one request.
package capture

import androidx.camera.core.ImageCaptureException

class RequestFailure(val requestId: Int, val error: ImageCaptureException)
