// Stands in for CameraX's camera repository: lock a, cameras b, releasing c, deinit future d.
package camera

import androidx.camera.core.impl.CameraInternal
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

class CameraRepository {
    val a = Any()
    val b = LinkedHashMap<String, CameraInternal>()
    val c = LinkedHashSet<CameraInternal>()
    var d: ListenableFuture<Any?>? = null
    var completer: CallbackToFutureAdapter.Completer<Any?>? = null
}
