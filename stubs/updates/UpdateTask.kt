// Stand-in for an update task the caller implements.
package updates

fun interface UpdateTask {
    fun runUpdate()
}
