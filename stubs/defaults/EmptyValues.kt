// Stand-in for the library's shared empty value.
package defaults

object EmptyValues {
    val EMPTY: Any = emptyList<Any>()
}
