// Stand-in for a countdown over pending sub-tasks: completes once all of them have reported.
package sync

class CountdownTask(var pendingCount: Long, val cancelled: Boolean = false) {
    val lock = Any()
    var failure: Throwable? = null
    var completed = false
    fun complete() {
        completed = true
    }
}
