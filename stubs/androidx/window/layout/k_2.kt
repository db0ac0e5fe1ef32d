// Stand-in for a window layout function interface.
package androidx.window.layout

interface k_2 {
    fun a(t: Any?): Any?
}
