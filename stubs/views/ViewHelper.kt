// Stand-in for the platform view helper: records the views it prepared.
package views

import android.view.View
import java.util.WeakHashMap

object ViewHelper {
    val prepared = WeakHashMap<View, Boolean>()
    fun prepareView(view: View) {
        prepared[view] = true
    }
}
