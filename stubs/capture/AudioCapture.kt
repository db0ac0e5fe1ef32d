// Stand-in for CameraX's audio source: moves between its states and counts device stops and applied updates.
package capture

class AudioCapture {
    private var current = AudioCaptureState.CONFIGURED
    val state get() = current
    var pendingUpdate = false
    var stops = 0
    var appliedUpdates = 0
    fun setState(state: AudioCaptureState) {
        current = state
    }
    fun stopInternal() {
        stops++
    }
    fun applyPendingUpdate() {
        pendingUpdate = false
        appliedUpdates++
    }
}
