// Stand-in for the RTSP track loader: records the loads it is asked to start.
package rtsp

class TrackLoader(val period: MediaPeriod, val track: MediaTrack, val index: Int, val channelFactory: Any?) {
    class Info(val loadable: Any)
    class Loader {
        val started = ArrayList<Any>()
        fun startLoading(loadable: Any, callback: Any?, retry: Int) {
            started.add(loadable)
        }
    }

    val info = Info(track)
    val loader = Loader()
}
