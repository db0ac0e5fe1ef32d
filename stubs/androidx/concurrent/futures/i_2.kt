// Stand-in for the futures library's completer wrapper: sets the wrapped CallbackToFutureAdapter.Completer.
package androidx.concurrent.futures

class i_2(private val completer: CallbackToFutureAdapter.Completer<Any?>) {
    fun a(value: Any?) = completer.set(value)
}
