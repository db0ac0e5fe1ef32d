// Stand-in for the audio renderer: keeps what it was built with.
package audioout

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.a_2
import androidx.media3.exoplayer.t_2
import core.TaggedFactory

class AudioRendererImpl(
    val context: Context?,
    val codecSelector: TaggedFactory?,
    val eventHandler: Handler,
    val listener: t_2,
    val sink: OutputSink
) : a_2
