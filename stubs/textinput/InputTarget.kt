// Stand-in for the text input target that takes a callback.
package textinput

class InputTarget {
    var callback: Any? = null
}
