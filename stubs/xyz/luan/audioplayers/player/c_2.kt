// Stand-in for an audioplayers MediaPlayer listener: records the event on its player.
package xyz.luan.audioplayers.player

import android.media.MediaPlayer

class c_2(private val player: m) : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(mp: MediaPlayer) {
        player.events.add("seekComplete")
    }
}
