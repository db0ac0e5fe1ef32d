// Stand-in for the RTSP media period: holds its loaders and records the tasks run on it.
package rtsp

import android.os.Handler

class MediaPeriod(val handler: Handler, val channelFactory: Any?, val listener: Any?, source: SessionMediaSource) {
    class SourceListener(val source: Any)

    val sourceListener = SourceListener(source)
    val trackLoaders = ArrayList<TrackLoader>()
    val tasksRun = ArrayList<Int>()
}
