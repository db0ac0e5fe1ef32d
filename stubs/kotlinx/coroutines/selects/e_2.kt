// Stand-in for a select clause marker object.
package kotlinx.coroutines.selects

object e_2 {
    val a = Any()
}
