// Stand-in for the recorder's default audio formats.
package recording

import android.media.AudioFormat

object RecorderDefaults {
    val formatList: List<Int> = listOf(AudioFormat.ENCODING_PCM_16BIT)
}
