// Stand-in for ActionMode.Callback, taking the stand-in handle.
package actionmode

import android.view.Menu
import android.view.MenuItem

/**
 * Gets a stateless handle, not an ActionMode.
 */
interface ModeCallback {
    fun onCreateActionMode(b: ActionModeHandle, menu: Menu): Boolean
    fun onPrepareActionMode(b: ActionModeHandle, menu: Menu): Boolean
    fun onActionItemClicked(b: ActionModeHandle, menuItem: MenuItem): Boolean
    fun onDestroyActionMode(b: ActionModeHandle)
}
