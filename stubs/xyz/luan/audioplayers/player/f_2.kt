// Stand-in for the audioplayers player interface.
package xyz.luan.audioplayers.player

import playercontext.PlayerAudioContext
import playersource.PlayerSource

interface f_2 {
    fun o(source: PlayerSource)
    fun pause()
    fun prepare()
    fun release()
    fun reset()
    fun seekTo(position: Int)
    fun setLooping(looping: Boolean)
    fun setRate(rate: Float)
    fun g(leftVolume: Float, rightVolume: Float)
    fun start()
    fun stop()
    fun getCurrentPosition(): Int?
    fun getDuration(): Int?
    fun m(): Boolean
    fun n(context: PlayerAudioContext)
}
