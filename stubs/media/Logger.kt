// Stand-in for the media library's logger: writes errors to android.util.Log.
package media

import android.util.Log

object Logger {
    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
