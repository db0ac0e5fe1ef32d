// Stand-in for an audioplayers MediaPlayer listener: records the event on its player.
package xyz.luan.audioplayers.player

import android.media.MediaPlayer

class d_2(private val player: m) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        player.events.add("error $what")
        return true
    }
}
