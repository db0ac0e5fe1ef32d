// Stand-in for the TRTC audio recorder's signature checker: counts the tasks it is handed.
package io.trtc.tuikit.atomicx.audiorecorder.audiorecordercore

class AudioRecorderSignatureChecker {
    var calls = 0

    companion object {
        @JvmStatic
        fun a(self: AudioRecorderSignatureChecker) {
            self.calls++
        }
    }
}
