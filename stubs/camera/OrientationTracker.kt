// Stands in for CameraX's device orientation tracker on the real OrientationEventListener.
package camera

import android.content.Context
import android.view.OrientationEventListener

class OrientationTracker(context: Context) {
    val lock = Any()
    val listeners = mutableListOf<(Int) -> Unit>()
    var lastValue = -1
    val orientationListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            synchronized(lock) {
                lastValue = orientation
                listeners.forEach { it(orientation) }
            }
        }
    }
}
