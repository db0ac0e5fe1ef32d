// Stand-in for Flutter's MethodChannel: handlers and calls go through the BinaryMessenger.
package io.flutter.plugin.common

/**
 * invokeMethod only records the call, whereas Flutter's MethodChannel encodes it and sends it to
 * Dart.
 */
class MethodChannel(private val messenger: BinaryMessenger, val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setCallHandler(name, handler)

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.sentToDart.add(name to MethodCall(method, arguments))
    }
}
