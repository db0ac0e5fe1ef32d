// Stands in for CameraX's obfuscated camera-released task Y1_2 (camera2, not served).
package androidx.camera.camera2.impl

import androidx.camera.core.impl.CameraInternal
import camera.CameraRepository

class Y1_2(val op: Int, val repository: CameraRepository, val camera: CameraInternal) : Runnable {
    override fun run() {
        synchronized(repository.a) {
            repository.c.remove(camera)
            if (repository.c.isEmpty()) {
                repository.completer?.set(null)
                repository.completer = null
                repository.d = null
            }
        }
    }
}
