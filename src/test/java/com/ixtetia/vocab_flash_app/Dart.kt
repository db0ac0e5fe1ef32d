/*
 * Plays the Dart side of the app's method channels for the tests. Reply records how a call was
 * answered, and call sends a MethodCall on the com.ixtetia. channel of that name through the
 * engine's messenger. sentToDart reads back the messages the activity sent on one channel.
 */
package com.ixtetia.vocab_flash_app

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Plays the Dart side of the app's channels for the tests and the start example.
class Reply : MethodChannel.Result {
    var done = false
    var value: Any? = null
    var error: String? = null

    override fun success(result: Any?) { done = true; value = result }
    /**
     * Keeps only the error code; the message and details are dropped.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { done = true; error = errorCode }
    override fun notImplemented() { done = true; error = "notImplemented" }

    // An answer from a worker thread arrives through the main looper.
    fun await(): Reply {
        // Polls up to 500 times with a 10 ms pause each time, so a reply has about five seconds to
        // arrive.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done) return this
            Thread.sleep(10)
        }
        throw AssertionError("no reply")
    }

    /**
     * Used in the printed start report: the error code if there is one, else the value.
     */
    override fun toString() = error ?: value.toString()
}

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.messenger get() = flutterEngine!!.dartExecutor.binaryMessenger

fun MainActivity.call(channel: String, method: String, args: Any? = null) =
    Reply().also { messenger.send("com.ixtetia.$channel", MethodCall(method, args), it) }

fun MainActivity.sentToDart(channel: String) =
    messenger.sentToDart.filter { it.first == "com.ixtetia.$channel" }.map { it.second }
