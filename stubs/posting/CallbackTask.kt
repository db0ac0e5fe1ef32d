// Stand-in for the relaunch start task: hands the old activity token to the lifecycle callbacks.
package posting

import recreation.RecreationCallbacks

class CallbackTask(val op: Int, val callbacks: RecreationCallbacks, val token: Any) : Runnable {
    override fun run() {
        callbacks.token = token
    }
}
