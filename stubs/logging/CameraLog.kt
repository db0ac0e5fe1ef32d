// Stands in for CameraX's Logger: hands on to android.util.Log (CameraX, not served).
package logging

import android.util.Log

object CameraLog {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
