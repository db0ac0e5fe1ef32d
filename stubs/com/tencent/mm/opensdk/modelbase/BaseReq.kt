// Stand-in for the WeChat OpenSDK's request base class (not served here).
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq
