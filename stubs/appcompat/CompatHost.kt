// Stand-in for AppCompat's activity callback told when an action mode finishes.
package appcompat

import actionmode.ActionModeHandle

interface CompatHost {
    fun onSupportActionModeFinished(mode: ActionModeHandle?)
}
