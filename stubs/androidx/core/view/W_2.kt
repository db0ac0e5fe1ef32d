// Stand-in for ViewCompat's animate(): one cached wrapper per view over its ViewPropertyAnimator.
package androidx.core.view

import android.view.View
import appcompat.FadeListener
import java.util.WeakHashMap

class W_2 {
    class Anim(private val view: View?) {
        fun a(alpha: Float) {
            view?.animate()?.alpha(alpha)
        }

        fun b() {
            view?.animate()?.cancel()
        }

        fun d(listener: FadeListener) {
            view?.animate()?.setListener(listener)
        }
    }

    companion object {
        val a = WeakHashMap<View?, Anim>()
        fun a(view: View?): Anim = a.getOrPut(view) { Anim(view) }
    }
}
