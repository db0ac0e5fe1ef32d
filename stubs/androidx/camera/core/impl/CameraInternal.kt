// Stands in for CameraX's CameraInternal: a camera whose release finishes a future (not served).
package androidx.camera.core.impl

import com.google.common.util.concurrent.ListenableFuture

fun interface CameraInternal {
    fun release(): ListenableFuture<*>
}
