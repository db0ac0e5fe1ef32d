// Stands in for Flutter's key event responder waiting for the framework's answer (not served).
package keyevents

fun interface KeyEventResponder {
    fun onKeyEventHandled(handled: Boolean)
}
