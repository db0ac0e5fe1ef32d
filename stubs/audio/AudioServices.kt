// Stand-in for the media library's system-service lookup: returns the platform AudioManager.
package audio

import android.content.Context
import android.media.AudioManager

object AudioServices {
    @JvmStatic
    fun getAudioManager(context: Context): AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
