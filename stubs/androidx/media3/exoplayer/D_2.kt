// Stand-in for ExoPlayer's player: its analytics collector records the events it is sent.
package androidx.media3.exoplayer

import analytics.EventCallback
import android.os.SystemClock

class D_2 {
    val w = Analytics()

    class Analytics {
        val sent = ArrayList<Pair<Int, EventCallback>>()
        fun newEventTime() = SystemClock.elapsedRealtime()
        fun sendEvent(eventTime: Long, eventFlag: Int, event: EventCallback) {
            sent += eventFlag to event
        }
    }
}
