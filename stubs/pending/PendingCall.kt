// Stand-in for a pending call the caller implements.
package pending

fun interface PendingCall {
    fun call()
}
