// Stand-in for CameraX's audio-source states, in their ordinal order.
package capture

enum class AudioCaptureState { CONFIGURED, STARTED, RELEASED }
