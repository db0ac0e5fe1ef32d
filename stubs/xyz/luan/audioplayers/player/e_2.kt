// Stand-in for an audioplayers MediaPlayer listener: records the event on its player.
package xyz.luan.audioplayers.player

import android.media.MediaPlayer

class e_2(private val player: m) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        player.events.add("buffering $percent")
    }
}
