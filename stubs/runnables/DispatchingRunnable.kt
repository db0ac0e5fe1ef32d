// Stands in for CameraX's shutdown-finished task: resolves the shutdown completer.
package runnables

import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraRuntime

class DispatchingRunnable(
    val op: Int,
    val session: CameraRuntime,
    val completer: CallbackToFutureAdapter.Completer<Any?>,
) : Runnable {
    override fun run() {
        completer.set(null)
    }
}
