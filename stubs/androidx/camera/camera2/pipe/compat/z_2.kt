// Stand-in for a CameraPipe compat object that owns a coroutine scope.
package androidx.camera.camera2.pipe.compat

import kotlinx.coroutines.CoroutineScope

class z_2(val a: CoroutineScope)
