// Stand-in for a scheduled job the caller implements.
package jobs

fun interface ScheduledJob {
    fun execute()
}
