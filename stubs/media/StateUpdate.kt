// Stand-in for the player's state-update message: delivers the new audio session id to the holder.
package media

import androidx.media3.exoplayer.x_2

class StateUpdate(val holder: x_2.Holder, val sessionId: Int, val what: Int) : Runnable {
    override fun run() {
        holder.delivered += sessionId
    }
}
