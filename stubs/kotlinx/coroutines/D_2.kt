// Stand-in for kotlinx.coroutines' builder helpers: hands on to the real cancel and runBlocking.
package kotlinx.coroutines

object D_2 {
    @JvmStatic
    fun h(scope: CoroutineScope, cause: CancellationException?) = scope.cancel(cause)
    @JvmStatic
    fun <T> x(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
}
