// Stand-in for an audioplayers MediaPlayer listener: records the event on its player.
package xyz.luan.audioplayers.player

import android.media.MediaPlayer

class b_2(private val player: m) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.events.add("completion")
    }
}
