// Stands in for CameraX's runtime: trackers, camera repository and executor used at shutdown.
package camera

import android.content.Context
import java.util.concurrent.Executor

class CameraRuntime(context: Context, val executor: Executor) {
    val resourceTracker = ResourceTracker()
    val lazyOrientationTracker = LazyValue { OrientationTracker(context) }
    val cameraRepository = CameraRepository()
}
