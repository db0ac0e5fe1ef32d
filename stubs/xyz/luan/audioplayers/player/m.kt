// Stand-in for the audioplayers wrapped player: its plugin, audio context and rate, recording player events.
package xyz.luan.audioplayers.player

import android.content.Context
import playercontext.PlayerAudioContext

class m(val a: Plugin, val c: PlayerAudioContext, val i: Float) {
    class Plugin(val b: Context)

    val events = ArrayList<String>()
}
