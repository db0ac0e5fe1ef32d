/*
 * Receives WeChat SDK callbacks by passing its intents to IWXAPI.handleIntent with itself as the
 * event handler. For a mini-program launch response, it checks extMsg, hands it to the consumer in
 * WechatHandlerHolder or stores it as pending under the holder's lock, and brings MainActivity to
 * the front. Every path except a successfully handled intent finishes the activity at once.
 */
package com.ixtetia.vocab_flash_app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.channel.WechatHandlerHolder
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixtetia.vocab_flash_app.MainActivity

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private companion object {
        private val wxAppIdPattern = Regex("^wx[0-9A-Fa-f]{16}$")
        private val officialAccountIdPattern = Regex("^gh_[0-9A-Za-z]{6,64}$")
    }

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fixed strings must match their id patterns, or the activity closes before any SDK
        // object is created.
        if (!wxAppIdPattern.matches("") ||
            !officialAccountIdPattern.matches("")
        ) {
            finish()
            return
        }
        val api = WXAPIFactory.createWXAPI(applicationContext, "", true)
        wxApi = api

        val registered = api.registerApp("")
        // The intent counts as unhandled if registration fails, there is no intent, or
        // handleIntent throws; the activity then finishes.
        val handled = registered && intent != null && try {
            api.handleIntent(intent, this)
        } catch (e: RuntimeException) {
            false
        }
        if (!handled) finish()
    }

    /**
     * setIntent keeps getIntent current. A handled intent keeps the activity open for its
     * callback; any other outcome finishes it.
     */
    override fun onNewIntent(nextIntent: Intent) {
        super.onNewIntent(nextIntent)
        setIntent(nextIntent)
        val api = wxApi
        if (api != null) {
            try {
                if (api.handleIntent(nextIntent, this)) return
            } catch (e: RuntimeException) {
            }
        }
        finish()
    }

    /**
     * Incoming requests are not served; the activity just closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM &&
            resp is WXLaunchMiniProgram.Resp
        ) {
            val handler = WechatHandlerHolder.handler
            val value = resp.extMsg.orEmpty()
            // extMsg is accepted only if it is non-empty, at most 2048 chars, and free of control
            // characters below space and DEL. For example, "a\nb" is dropped.
            if (value.isNotEmpty() && value.length <= 2048 && value.none { it < ' ' || it == '\u007F' }) {
                val consumer: ((String) -> Unit)?
                synchronized(WechatHandlerHolder.lock) {
                    consumer = WechatHandlerHolder.consumer
                    if (consumer == null) WechatHandlerHolder.pendingExtMsg = value
                }
                // Delivery happens outside the lock and always on the main thread, posting through
                // the holder's handler when called from another thread.
                consumer?.let { deliver -> if (Looper.myLooper() == Looper.getMainLooper()) deliver(value) else handler.post { deliver(value) } }
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
                // stacking a new one.
                startActivity(
                    Intent(this, MainActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    ),
                )
            }
        }
        finish()
    }
}
