// Stand-in for a future callback.
package futures

interface ResultCallback {
    fun onSuccess(result: Any?)
    fun onError(t: Throwable)
}
