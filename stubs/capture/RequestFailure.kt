// Stands in for CameraX's capture error addressed to one request.
package capture

import camera.LoadThumbnailJob

class RequestFailure(val requestId: Int, val error: LoadThumbnailJob)
