// Stand-in for a pointer input change: id and pressed state.
package androidx.compose.ui.input.pointer

class n_2(val a: Long, val h: Boolean)
