// Stand-in for the secure storage result listener.
package securestorage

interface ResultListener {
    fun onSuccess(result: Any?)
    fun onFailure(exception: Exception)
}
