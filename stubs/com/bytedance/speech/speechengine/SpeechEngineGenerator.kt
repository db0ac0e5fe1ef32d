// Stand-in for the ByteDance speech SDK's engine factory (not served here).
package com.bytedance.speech.speechengine

import android.app.Application
import android.content.Context

object SpeechEngineGenerator {
    @JvmStatic
    fun PrepareEnvironment(context: Context, application: Application): Boolean = true

    @JvmStatic
    fun getInstance(): SpeechEngine = SpeechEngine()
}
