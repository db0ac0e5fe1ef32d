// Stands in for a handler of messages arriving on a pigeon channel.
package messages

import transport.MessageReply

fun interface IncomingMessageHandler {
    fun handleRequest(value: Any?, reply: MessageReply)
}
