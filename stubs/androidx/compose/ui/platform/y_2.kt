// Stand-in for Compose's host view hover state: records the motion events it dispatches.
package androidx.compose.ui.platform

import android.view.MotionEvent

class y_2(var L0: MotionEvent?) {
    var T0 = true
    val dispatched = ArrayList<MotionEvent>()
    fun B(event: MotionEvent) {
        dispatched += event
    }
}
