// Stand-in for Compose's content-capture manager: compares semantics id snapshots and queues view events.
package androidx.compose.ui.contentcapture

import android.os.SystemClock
import androidx.compose.ui.platform.ComposeHost
import kotlinx.coroutines.channels.Channel

class g_2(val a: ComposeHost, private val enabled: Boolean) {
    val d = ArrayList<h_2>()
    val h = Signals()
    var k = 0L
    var m_2: LongArray = a.semanticsOwner.a()
    var l_2 = IdSet(m_2)
    var n = true
    fun e() = enabled
    fun d() = IdSet(a.semanticsOwner.a())
    fun g(root: LongArray, previous: LongArray) {
        for (id in root) if (id !in previous) d.add(h_2(id, k, i_2.VIEW_APPEAR, null))
    }
    fun b(current: IdSet) {
        l_2 = current
    }
    fun k() {
        m_2 = a.semanticsOwner.a()
        k = SystemClock.uptimeMillis()
    }

    class Signals {
        val channel = Channel<Unit>(Channel.CONFLATED)
        fun i(value: Unit) = channel.trySend(value)
    }

    // Ids in open-addressing slots: a holds one control byte a slot (0 full, 0x80 empty), b the ids.
    class IdSet(private val ids: LongArray) {
        val b = ids.copyOf(ids.size or 7)
        val a = LongArray(b.size / 8 + 2) { -0x7f7f7f7f7f7f7f80L }.also { words ->
            for (slot in ids.indices) words[slot shr 3] = words[slot shr 3] and (0xffL shl (slot and 7) * 8).inv()
        }
        fun a(id: Long) = id in ids
    }
}
