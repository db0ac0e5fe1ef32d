// Stand-in for a value supplier.
package suppliers

interface ValueSource {
    fun get(): Any?
}
