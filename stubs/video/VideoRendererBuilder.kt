// Stand-in for the video renderer builder: plain settable parts.
package video

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.t_2
import core.TaggedFactory

class VideoRendererBuilder(val context: Context?) {
    var codecSelector: TaggedFactory? = null
    var allowedJoiningTimeMs = 0L
    var eventHandler: Handler? = null
    var eventListener: t_2? = null
    var maxDroppedFramesToNotify = 0
    var built = false
}
