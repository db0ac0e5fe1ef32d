// Stand-in for a long-keyed sparse array: removed slots hold t_2.a until the next compaction.
package androidx.collection

import java.util.Arrays

@Suppress("UNCHECKED_CAST")
class s_2<E>(x: Any?) {
    var a = false
    var c: Array<Any?> = arrayOfNulls(4)
    private var keys = LongArray(4)
    private var size = 0

    fun put(key: Long, value: E) {
        // Compacts before every insert; LongSparseArray reuses a deleted slot first and compacts
        // only when full.
        gc()
        val found = Arrays.binarySearch(keys, 0, size, key)
        if (found >= 0) {
            c[found] = value
            return
        }
        val at = found.inv()
        if (size == keys.size) {
            keys = keys.copyOf(size * 2)
            c = c.copyOf(size * 2)
        }
        System.arraycopy(keys, at, keys, at + 1, size - at)
        System.arraycopy(c, at, c, at + 1, size - at)
        keys[at] = key
        c[at] = value
        size++
    }

    fun h(): Int {
        gc()
        return size
    }

    fun i(index: Int): E {
        gc()
        return c[index] as E
    }

    private fun gc() {
        if (!a) return
        var n = 0
        for (j in 0 until size) {
            if (c[j] !== t_2.a) {
                keys[n] = keys[j]
                c[n++] = c[j]
            }
        }
        c.fill(null, n, size)
        size = n
        a = false
    }
}
