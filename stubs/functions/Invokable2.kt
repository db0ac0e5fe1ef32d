// Stand-in for a two-argument function type.
package functions

fun interface Invokable2 {
    fun invoke(p1: Any?, p2: Any?): Any?
}
