// Stand-in for the relaunch clean-up task: unregisters the lifecycle callbacks from the application.
package cleanup

import android.app.Application
import recreation.RecreationCallbacks

class CleanupTask(val op: Int, val app: Application, val callbacks: RecreationCallbacks) : Runnable {
    override fun run() = app.unregisterActivityLifecycleCallbacks(callbacks)
}
