// Stand-in for an action mode handle: nothing is read from it.
package actionmode

open class ActionModeHandle
