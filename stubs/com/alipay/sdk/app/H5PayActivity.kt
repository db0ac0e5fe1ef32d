// Stands in for the Alipay SDK's H5 pay page: only the static field read (Alipay, not served).
package com.alipay.sdk.app

class H5PayActivity {
    companion object {
        @JvmField var j: Any? = null
    }
}
