// Stands in for CameraX's image reader that counts arriving images and processes them.
package camera

import androidx.camera.core.impl.ImageReaderProxy

class CountingImageReader {
    val lock = Any()
    var imageCount = 0
    val images = mutableListOf<AutoCloseable>()

    fun processImages(reader: ImageReaderProxy) {
        reader.acquireLatestImage()?.let { images.add(it) }
    }
}
