// Stand-in for the ByteDance speech SDK's engine (a cloud dialog service not served here): it keeps
// its options, checks the credentials on init and reports each directive to the listener as an
// engine message of that type.
package com.bytedance.speech.speechengine

import android.content.Context

class SpeechEngine {
    interface SpeechListener {
        fun onSpeechMessage(type: Int, data: ByteArray, len: Int)
    }

    private val options = HashMap<String, Any>()
    private var listener: SpeechListener? = null
    private var context: Context? = null
    private var initialised = false

    fun createEngine() {
        initialised = false
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun setListener(listener: SpeechListener) {
        this.listener = listener
    }

    fun setOptionString(key: String, value: String) {
        options[key] = value
    }

    fun setOptionInt(key: String, value: Int) {
        options[key] = value
    }

    fun setOptionBoolean(key: String, value: Boolean) {
        options[key] = value
    }

    fun initEngine(): Int {
        initialised = context != null && listOf("appid", "appkey", "token").all { !(options[it] as? String).isNullOrEmpty() }
        return if (initialised) 0 else ERR_INVALID_CREDENTIALS
    }

    fun sendDirective(directive: Int, data: String): Int {
        if (!initialised) return ERR_NOT_INITIALISED
        val bytes = data.toByteArray()
        listener?.onSpeechMessage(directive, bytes, bytes.size)
        return 0
    }

    private companion object {
        const val ERR_INVALID_CREDENTIALS = -101
        const val ERR_NOT_INITIALISED = -700
    }
}
