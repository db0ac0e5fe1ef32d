// Stand-in for a one-argument function type.
package functions

fun interface Invokable1 {
    fun invoke(p1: Any?): Any?
}
