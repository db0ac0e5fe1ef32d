// Stands in for CameraX's tracker of resources to close on shutdown.
package camera

class ResourceTracker {
    val resources = mutableListOf<AutoCloseable>()

    fun releaseAll() {
        resources.forEach { it.close() }
        resources.clear()
    }
}
