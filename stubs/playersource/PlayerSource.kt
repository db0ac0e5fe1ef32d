// Stand-in for an audioplayers source that sets itself on a MediaPlayer.
package playersource

import android.media.MediaPlayer

fun interface PlayerSource {
    fun applyTo(mediaPlayer: MediaPlayer)
}
