// Stand-in for a queued task: processing runs its work.
package tasks

class QueuedTask(private val work: Runnable) {
    companion object {
        @JvmStatic
        fun process(task: QueuedTask) = task.work.run()
    }
}
