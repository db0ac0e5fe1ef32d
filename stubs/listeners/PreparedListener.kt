// Stand-in for the audioplayers prepared listener: records the event on its player.
package listeners

import android.media.MediaPlayer
import xyz.luan.audioplayers.player.m

class PreparedListener(val op: Int, private val player: m) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        player.events.add("prepared")
    }
}
