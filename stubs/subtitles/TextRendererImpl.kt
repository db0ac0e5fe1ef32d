// Stand-in for the text renderer: keeps what it was built with.
package subtitles

import android.os.Looper
import androidx.media3.exoplayer.a_2
import androidx.media3.exoplayer.t_2

class TextRendererImpl(val output: t_2, val looper: Looper) : a_2
