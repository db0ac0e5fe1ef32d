// Stand-in for a coroutines marker object.
package kotlinx.coroutines

object r0_2 {
    val a = Any()
}
