// Stand-in for the precondition helper.
package checks

object Conditions {
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
