// Stand-in for the audioplayers audio context: builds the attributes for its usage.
package playercontext

import android.media.AudioAttributes

class PlayerAudioContext(val stayAwake: Boolean, private val usage: Int) {
    fun buildAttributes(): AudioAttributes = AudioAttributes.Builder().setUsage(usage).build()
}
