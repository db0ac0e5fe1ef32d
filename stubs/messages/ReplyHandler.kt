// Stands in for the receiver of Dart's reply to a message sent from native code.
package messages

fun interface ReplyHandler {
    fun reply(reply: Any?)
}
