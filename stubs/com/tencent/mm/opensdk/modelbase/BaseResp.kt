// Stand-in for the WeChat OpenSDK's response base class (not served here).
package com.tencent.mm.opensdk.modelbase

abstract class BaseResp {
    abstract val type: Int
}
