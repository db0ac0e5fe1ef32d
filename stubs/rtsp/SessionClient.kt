// Stand-in for the RTSP client: keeps its state and records the errors and playback starts it is given.
package rtsp

import android.net.Uri

class SessionClient(val listener: Listener, val uri: Uri?, val pendingSeekPositionUs: Long) {
    class Listener(val period: Any?) {
        val errors = ArrayList<String>()
        fun onSessionError(message: String, cause: Throwable?) {
            errors.add(message)
        }
    }

    var state = 0
    var pausing = false
    var hasTracks = false
    val playbackStarts = ArrayList<Long>()
    fun startPlayback(positionMs: Long) {
        playbackStarts.add(positionMs)
    }
}
