// Stands in for pigeon's channel-error factory: a failed result value holding a ChannelError.
package channel

import pigeon.ChannelError
import results.FailureFactory

object ChannelFailures {
    fun create(code: String, message: String, details: String): Any = FailureFactory.create(ChannelError(code, message, details))
}
