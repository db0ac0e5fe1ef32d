// Stands in for the binary messenger's reply to a message sent from Dart.
package transport

fun interface MessageReply {
    fun reply(reply: Any?)
}
