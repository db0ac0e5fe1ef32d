// Stand-in for the collection library's deleted-slot marker.
package androidx.collection

object t_2 {
    val a = Any()
}
