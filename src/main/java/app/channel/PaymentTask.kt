package app.channel

import com.alipay.sdk.app.PayTask
import com.ixtetia.vocab_flash_app.MainActivity
import io.flutter.plugin.common.MethodChannel

// Runs one Alipay payment on its own thread and answers Flutter on the main thread.
class PaymentTask(
    private val activity: MainActivity,
    private val orderString: String,
    private val result: MethodChannel.Result,
) : Runnable {
    override fun run() {
        val outcome = runCatching { PayTask(activity).payV2(orderString, true) }
        activity.runOnUiThread {
            // The in-progress flag is cleared first, so a pay call made from the reply is accepted.
            activity.paymentInProgress = false
            outcome.fold({ result.success(it) }, { result.error("PAYMENT_FAILED", it.message, null) })
        }
    }
}
