// Stand-in for a logging helper: writes warnings to android.util.Log.
package logging

import android.util.Log

object LogHelper {
    @JvmStatic
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
