// Stand-in for the WeChat OpenSDK's command constants (not served here).
package com.tencent.mm.opensdk.constants

object ConstantsAPI {
    const val COMMAND_LAUNCH_WX_MINIPROGRAM = 19
}
