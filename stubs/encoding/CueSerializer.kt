// Stands in for media3's cue encoder: duration and cue texts as bytes (media3 internals, not served).
package encoding

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueSerializer {
    fun serialize(durationUs: Long, cues: List<CharSequence>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach { out.writeUTF(it.toString()) }
        }
        return bytes.toByteArray()
    }
}
