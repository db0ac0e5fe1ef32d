// Stands in for CameraX's in-flight capture request.
package capture

class PendingCapture(val requestId: Int)
