// Stand-in for the Alipay SDK's PayTask (a billing service not served here): no payment is made,
// every order answers unpaid (resultStatus 6001, cancelled) unless a test sets resultStatus.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus, "result" to "", "memo" to if (resultStatus == "9000") "" else "unpaid")

    companion object {
        @JvmStatic
        var resultStatus = "6001"
    }
}
