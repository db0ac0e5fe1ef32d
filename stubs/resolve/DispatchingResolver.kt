// Stands in for CameraX's repository deinit resolver: hands its completer to the repository.
package resolve

import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraRepository

class DispatchingResolver(val op: Int, val target: CameraRepository) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        synchronized(target.a) { target.completer = completer }
        return "CameraRepository-deinit"
    }
}
