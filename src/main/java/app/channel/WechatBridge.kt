/*
 * Connects Flutter's launchMiniProgram calls to the WeChat SDK and passes back each extMsg a mini
 * program returns. The constructor points both channels at this object. Under
 * WechatHandlerHolder.lock it installs extMsgConsumer as the holder's consumer and takes any
 * message already waiting there, then replays that message outside the lock. Each extMsg goes to
 * the event sink, or is queued until onListen, and it also answers the launch call held in
 * pendingResult.
 */
package app.channel

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Launches WeChat mini programs for Flutter and sends each extMsg they return over the event channel.
class WechatBridge(context: Context, messenger: BinaryMessenger) :
    MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    val methodChannel = MethodChannel(messenger, "com.ixtetia.wechat")
    val eventChannel = EventChannel(messenger, "com.ixtetia.wechat_ext_msg")
    var wxApi: IWXAPI? = WXAPIFactory.createWXAPI(context.applicationContext, "", true)
    var pendingResult: MethodChannel.Result? = null
    private var events: EventChannel.EventSink? = null
    // Messages that came before Dart listened; sent on listen.
    private val undelivered = ArrayList<String>()

    /**
     * A message answers at most one waiting launch call, because pendingResult is cleared here;
     * later messages reach only the event stream.
     */
    val extMsgConsumer: (String) -> Unit = { message ->
        events?.success(message) ?: undelivered.add(message)
        pendingResult?.success(message)
        pendingResult = null
    }

    init {
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
        val pending = synchronized(WechatHandlerHolder.lock) {
            WechatHandlerHolder.consumer = extMsgConsumer
            WechatHandlerHolder.pendingExtMsg.also { WechatHandlerHolder.pendingExtMsg = null }
        }
        pending?.let(extMsgConsumer)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.events = events
        // Queued messages go out in arrival order, and the queue is emptied whether or not a sink
        // was given.
        if (events != null) undelivered.forEach(events::success)
        undelivered.clear()
    }

    override fun onCancel(arguments: Any?) {
        events = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "launchMiniProgram") return result.notImplemented()
        val api = wxApi
        // The app id is kept hidden (empty), as in WXEntryActivity.
        if (api == null || !api.registerApp("")) {
            return result.error("WECHAT_UNAVAILABLE", "WeChat registration failed", null)
        }
        val request = WXLaunchMiniProgram.Req().apply {
            userName = ""
            path = call.argument<String>("path")
        }
        // A failed send answers the call at once with an error and leaves pendingResult as it was.
        if (!api.sendReq(request)) return result.error("WECHAT_LAUNCH_FAILED", "WeChat could not be opened", null)
        // Answered by the extMsg the mini program returns.
        pendingResult = result
    }
}
