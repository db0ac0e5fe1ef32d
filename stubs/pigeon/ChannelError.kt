// Stands in for pigeon's generated channel error (Flutter pigeon, generated code not served).
package pigeon

class ChannelError(val code: String, override val message: String, val details: String?) : Throwable(message)
