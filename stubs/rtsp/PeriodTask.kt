// Stand-in for a task posted to the RTSP period: records its op there.
package rtsp

class PeriodTask(private val period: MediaPeriod, private val op: Int) : Runnable {
    override fun run() {
        period.tasksRun.add(op)
    }
}
