// Stand-in for ExoPlayer's player internals: the app context and the audio-session state holder.
package androidx.media3.exoplayer

import android.content.Context

class x_2(val e: Context, val C: Holder) {
    class Holder(val handlerWrapper: Any) {
        var state = 0
        val delivered = ArrayList<Int>()
    }
}
