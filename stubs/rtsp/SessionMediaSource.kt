// Stand-in for the RTSP media source: keeps its timeline flags and counts refreshes.
package rtsp

class SessionMediaSource {
    var durationUs = 0L
    var seekable = false
    var live = false
    var placeholder = true
    var refreshes = 0
    fun refreshSourceInfo() {
        refreshes++
    }
}
