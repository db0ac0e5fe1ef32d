// Stand-in for the camera surface workaround interface.
package androidx.camera.camera2.compat.workaround

import androidx.camera.core.impl.e0
import pipe.GraphHandle

interface g_2 {
    fun b()
    fun c(streamId: Int, surface: e0, stream: GraphHandle)
    fun e(surface: e0)
}
