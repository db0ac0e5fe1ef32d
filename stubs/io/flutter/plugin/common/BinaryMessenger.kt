// Stand-in for Flutter's BinaryMessenger, without codec or engine: the Dart side's calls go to the
// handler registered under the channel name, and what native code sends to Dart is kept in order.
package io.flutter.plugin.common

class BinaryMessenger {
    private val callHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = HashMap<String, EventChannel.StreamHandler>()
    /** Method calls native code sent to Dart, as (channel, call). */
    val sentToDart = mutableListOf<Pair<String, MethodCall>>()
    /** Events native code sent on event channels, as (channel, event). */
    val events = mutableListOf<Pair<String, Any?>>()

    internal fun setCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) callHandlers.remove(channel) else callHandlers[channel] = handler
    }

    internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** A call from the Dart side; the handler's answer reaches [reply]. */
    fun send(channel: String, call: MethodCall, reply: MethodChannel.Result) {
        val handler = callHandlers[channel] ?: return reply.notImplemented()
        handler.onMethodCall(call, reply)
    }

    /** The Dart side starts listening on an event channel. */
    fun listen(channel: String, arguments: Any? = null) {
        streamHandlers[channel]?.onListen(arguments, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(channel to event) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                events.add(channel to "error:$errorCode")
            }
            override fun endOfStream() { events.add(channel to "end") }
        })
    }
}
