package app.channel

import com.bytedance.speech.speechengine.SpeechEngine
import com.ixtetia.vocab_flash_app.MainActivity

// Forwards the speech engine's messages of one session to Flutter over the realtime_voice channel.
class SpeechEventListener(
    private val activity: MainActivity,
    private val sessionToken: String,
    private val generation: Long,
) : SpeechEngine.SpeechListener {
    override fun onSpeechMessage(type: Int, data: ByteArray, len: Int) {
        val message = String(data, 0, len, Charsets.UTF_8)
        activity.runOnUiThread {
            // A message from a session that is no longer current is dropped.
            if (activity.sessionToken != sessionToken || activity.sessionGeneration != generation) {
                return@runOnUiThread
            }
            activity.mainChannel?.invokeMethod(
                "onSpeechEvent",
                mapOf("type" to type, "data" to message, "sessionToken" to sessionToken, "sessionGeneration" to generation),
            )
        }
    }
}
