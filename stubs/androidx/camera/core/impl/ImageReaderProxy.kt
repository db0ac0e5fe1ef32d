// Stands in for CameraX's ImageReaderProxy (camera-core, not served by any registry here).
package androidx.camera.core.impl

interface ImageReaderProxy {
    fun acquireLatestImage(): AutoCloseable?

    fun interface OnImageAvailableListener {
        fun onImageAvailable(imageReader: ImageReaderProxy)
    }
}
