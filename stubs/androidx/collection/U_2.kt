// Stand-in for a simple array map: keys and values kept in insertion order.
package androidx.collection

class U_2<K, V>(x: Any?) {
    private val keys = ArrayList<K>()
    private val values = ArrayList<V>()

    /**
     * Scans keys linearly; SimpleArrayMap binary-searches key hashes instead.
     */
    fun d(key: K): Int = keys.indexOf(key)
    fun j(index: Int): V? = values[index]
    fun h(index: Int): V {
        keys.removeAt(index)
        return values.removeAt(index)
    }

    fun get(key: K): V? = d(key).let { if (it < 0) null else values[it] }
    fun remove(key: K): V? = d(key).let { if (it < 0) null else h(it) }
    fun put(key: K, value: V): V? {
        val i = d(key)
        if (i >= 0) return values.set(i, value)
        keys.add(key)
        values.add(value)
        return null
    }
}
