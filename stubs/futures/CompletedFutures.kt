// Stands in for an already completed future (made with the real CallbackToFutureAdapter).
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

object CompletedFutures {
    @JvmField val EMPTY: ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture { it.set(null); "empty" }
}
