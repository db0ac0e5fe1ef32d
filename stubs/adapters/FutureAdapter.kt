// Stands in for the resolver-to-future adapter: hands on to the real CallbackToFutureAdapter.
package adapters

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import resolve.DispatchingResolver

object FutureAdapter {
    fun create(resolver: DispatchingResolver): ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture(resolver)
}
