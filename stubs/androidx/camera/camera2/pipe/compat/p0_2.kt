// Stand-in for a CameraPipe compat object that owns a coroutine scope.
package androidx.camera.camera2.pipe.compat

import kotlinx.coroutines.CoroutineScope

class p0_2(val e: CoroutineScope)
