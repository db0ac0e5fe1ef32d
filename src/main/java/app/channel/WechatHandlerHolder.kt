package app.channel

import android.os.Handler
import android.os.Looper

// Hands a WeChat mini program's extMsg from WXEntryActivity to the WechatBridge; a message that
// arrives while no consumer is set waits in pendingExtMsg.
object WechatHandlerHolder {
    val lock = Any()
    var consumer: ((String) -> Unit)? = null
    var pendingExtMsg: String? = null
    val handler = Handler(Looper.getMainLooper())
}
