/*
 * Covers the WXEntryActivity response path and how WechatHandlerHolder gets a message to Dart. It
 * checks that a mini program ext message reaches Dart's channel, that it waits in pendingExtMsg
 * until a MainActivity takes it, and that bad messages are dropped. It also checks how
 * MainActivity's lifecycle moves the PipController and releases the holder. WechatHandlerHolder
 * keeps its state across tests, so every test clears it afterwards.
 */
package com.ixtetia.vocab_flash_app

import android.content.Intent
import android.os.Looper
import app.channel.PipController
import app.channel.WechatHandlerHolder
import com.ixtetia.vocab_flash_app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WechatTest {
    private val extMsgChannel = "com.ixtetia.wechat_ext_msg"

    @After
    fun clearHolder() {
        WechatHandlerHolder.consumer = null
        WechatHandlerHolder.pendingExtMsg = null
    }

    /**
     * Delivers a mini program response and runs the main looper, so work posted by onResp has
     * finished before the test checks the result.
     */
    private fun respond(extMsg: String?): WXEntryActivity {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(WXLaunchMiniProgram.Resp().apply { this.extMsg = extMsg })
        shadowOf(Looper.getMainLooper()).idle()
        return entry
    }

    @Test
    fun entryActivityFinishesAndRequestsFinish() {
        // The entry activity finishes as soon as it is created, even with an empty intent, and
        // onReq(null) leaves it finishing.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get()
        assertTrue(entry.isFinishing)
        entry.onReq(null)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun extMsgReachesDartThroughTheBridge() {
        val activity = launch()
        activity.messenger.listen(extMsgChannel)
        val entry = respond("""{"paid":true}""")
        // The message reaches the listener exactly once and unchanged.
        assertEquals(listOf(extMsgChannel to """{"paid":true}"""), activity.messenger.events)
        val forward = shadowOf(entry).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forward.component!!.className)
        // The entry activity brings MainActivity back with clear-top and single-top flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, forward.flags)
        assertEquals("WECHAT_UNAVAILABLE", activity.call("wechat", "launchMiniProgram", mapOf("path" to "pages/pay")).error)
    }

    @Test
    fun extMsgWaitsForTheBridgeAndBadOnesAreDropped() {
        // An empty message, one of 2049 characters and one with a control character are each
        // dropped without being stored.
        listOf("", "x".repeat(2049), "a\u0001b").forEach { respond(it) }
        assertNull(WechatHandlerHolder.pendingExtMsg)
        // No MainActivity has taken the holder, so a valid message is stored to wait for one.
        respond("later")
        assertEquals("later", WechatHandlerHolder.pendingExtMsg)
        val activity = launch()
        // Launching MainActivity takes the pending message out of the holder.
        assertNull(WechatHandlerHolder.pendingExtMsg)
        activity.messenger.listen(extMsgChannel)
        // The message is delivered once Dart listens on the channel.
        assertEquals(listOf(extMsgChannel to "later"), activity.messenger.events)
    }

    @Test
    fun lifecycleMovesThePipControllerAndDestroyReleasesTheBridge() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // pipController is private, so it is read by reflection.
        val pip = MainActivity::class.java.getDeclaredField("pipController")
            .apply { isAccessible = true }.get(controller.get()) as PipController
        controller.pause()
        assertTrue(pip.isAppInBackground)
        pip.send("onState", 1)
        // While the activity is paused, messages from the PipController are held back instead of
        // sent to Dart.
        assertTrue(controller.get().sentToDart("realtime_voice").isEmpty())
        controller.resume()
        // On resume, the held message is sent to Dart.
        assertEquals("onState", controller.get().sentToDart("realtime_voice").single().method)
        controller.pause().stop().destroy()
        assertTrue(pip.isDisposed)
        assertNull(WechatHandlerHolder.consumer)
        // After destroy, the wechat channel has no handler, so the call answers notImplemented.
        assertEquals("notImplemented", controller.get().call("wechat", "launchMiniProgram").error)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        val foreign: (String) -> Unit = {}
        WechatHandlerHolder.consumer = foreign
        second.pause().stop().destroy()
        // Destroying a different activity leaves a consumer it did not set in place.
        assertSame(foreign, WechatHandlerHolder.consumer)
    }
}
