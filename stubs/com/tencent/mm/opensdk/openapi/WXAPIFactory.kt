// Stand-in for the WeChat OpenSDK's factory (not served here). It stands for a device with no
// WeChat app: registering, handling WeChat's intents and sending requests all answer false.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq

object WXAPIFactory {
    @JvmStatic
    fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override fun registerApp(appId: String) = false
        override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) = false
        override fun sendReq(req: BaseReq) = false
        override fun detach() {}
    }
}
