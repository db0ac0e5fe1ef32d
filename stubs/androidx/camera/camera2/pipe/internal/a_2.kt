// Stand-in for CameraPipe's suspend task block over its owner.
package androidx.camera.camera2.pipe.internal

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class a_2(private val owner: b_2, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.runs++
    }
}
