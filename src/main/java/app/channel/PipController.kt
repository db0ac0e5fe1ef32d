package app.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

// Holds calls for Dart while the app is in the background and flushes them on return; a watchdog
// armed in the background asks for onBackgroundNeeded. Nothing is sent once disposed.
class PipController(var mainChannel: MethodChannel?) {
    var isAppInBackground = false
    var isDisposed = false
    var isActive = false
    var onBackgroundNeeded: (() -> Unit)? = null
    private val pending = ArrayList<Pair<String, Any?>>()
    private val handler = Handler(Looper.getMainLooper())
    private val watchdog = Runnable {
        if (!isDisposed && isActive && isAppInBackground) onBackgroundNeeded?.invoke()
    }

    fun send(method: String, arguments: Any?) {
        if (isDisposed) return
        pending.add(method to arguments)
        if (!isAppInBackground) return flushPending()
        cancelWatchdog()
        handler.postDelayed(watchdog, 1_000)
    }

    fun flushPending() {
        val channel = mainChannel
        if (isDisposed || isAppInBackground || channel == null) return
        pending.forEach { (method, arguments) -> channel.invokeMethod(method, arguments) }
        pending.clear()
    }

    fun cancelWatchdog() = handler.removeCallbacks(watchdog)
}
