// Stand-in for the font callback executor.
package dispatch

fun interface TaskExecutor {
    fun execute(r: Runnable)
}
