// Stands in for pigeon's wrapError: a throwable as the reply list [code, message, details].
package errors

import pigeon.ChannelError

object ErrorWrapper {
    fun wrap(t: Throwable): List<Any?> =
        if (t is ChannelError) listOf(t.code, t.message, t.details)
        else listOf(t.javaClass.simpleName, t.toString(), "Cause: ${t.cause}, Stacktrace: ${t.stackTraceToString()}")
}
