// Stand-in for AppCompat's fade-out listener: records that the fade ended.
package appcompat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FadeListener(val op: Int, val owner: Any) : AnimatorListenerAdapter() {
    var ended = false
    override fun onAnimationEnd(animation: Animator) {
        ended = true
    }
}
