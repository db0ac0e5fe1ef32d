// Stand-in for the WeChat OpenSDK's mini program launch request and response (not served here).
package com.tencent.mm.opensdk.modelbiz

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

object WXLaunchMiniProgram {
    class Req : BaseReq() {
        var userName: String? = null
        var path: String? = null
    }

    class Resp : BaseResp() {
        @JvmField
        var extMsg: String? = null
        override val type = ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM
    }
}
