// Stand-in for the camera library's logger: writes to android.util.Log.
package logging

import android.util.Log

object Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
