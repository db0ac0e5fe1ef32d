// Stands in for CameraX's screen flash wrapper holding the pending listener (CameraX, not served).
package flash

class FlashWrapper {
    val lock = Any()
    var pendingListener: Runnable? = null

    fun completePendingListener() {
        synchronized(lock) {
            pendingListener?.run()
            pendingListener = null
        }
    }
}
