// Stands in for the one-element list helper pigeon replies are built with.
package lists

object ListHelper {
    fun of(e: Any?): List<Any?> = listOf(e)
}
