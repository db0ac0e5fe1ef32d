// Stand-in for AppCompat's delegate: holds the action mode views and counts state refreshes.
package appcompat

import actionmode.ActionModeHandle
import android.view.View
import android.view.Window
import androidx.core.view.W_2

class CompatDelegate(val window: Window, val subDecor: View, val appCompatCallback: Any, val showActionModePopup: Runnable) {
    var actionModePopup: Any? = null
    var actionModeView: View? = null
    var fadeAnim: W_2.Anim? = null
    var actionMode: ActionModeHandle? = null
    var refreshes = 0
    fun refreshState() {
        refreshes++
    }
}
