// Stand-in for the WeChat OpenSDK's API interface (not served here).
package com.tencent.mm.opensdk.openapi

import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq

interface IWXAPI {
    fun registerApp(appId: String): Boolean
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean
    fun sendReq(req: BaseReq): Boolean
    fun detach()
}
