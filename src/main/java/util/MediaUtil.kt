package util

import android.os.Handler
import android.os.Looper

object MediaUtil {
    // A handler on the calling thread's looper, or the main looper when the thread has none.
    fun createHandler(callback: Handler.Callback?): Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper(), callback)

    // -Long.MAX_VALUE (time unset) and Long.MIN_VALUE (end of source) are markers and pass through unchanged.
    fun usToMs(us: Long): Long = if (us == -Long.MAX_VALUE || us == Long.MIN_VALUE) us else us / 1000

    fun msToUs(ms: Long): Long = if (ms == -Long.MAX_VALUE || ms == Long.MIN_VALUE) ms else ms * 1000
}
