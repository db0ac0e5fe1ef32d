// Stand-in for the lifecycle watcher used while an activity is relaunched: notes the old token and its destruction.
package recreation

import android.app.Activity
import android.app.Application
import android.os.Bundle

class RecreationCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    var token: Any? = null
    var destroyed = false
    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            destroyed = true
            this.activity = null
        }
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
