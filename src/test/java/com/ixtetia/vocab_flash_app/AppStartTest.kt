/*
 * Launches MainActivity the way the host does and calls one method on each of its six channels
 * through the helpers in Dart.kt. It prints every reply, then passes only if each reply arrived
 * and none is an error.
 */
package com.ixtetia.vocab_flash_app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start: the host launches MainActivity and the Dart side calls each of its six channels.
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun eachChannelAnswers() {
        val activity = launch()
        // Only the pay call is awaited, since its answer comes back later through the main looper.
        // Every other reply must already be done when call returns.
        val replies = listOf(
            "app_update" to activity.call("app_update", "getUpdateCacheDir"),
            "app_payment" to activity.call("app_payment", "pay", mapOf("orderString" to "app_id=demo")).await(),
            "video_pip" to activity.call("video_pip", "isActive"),
            "realtime_voice" to activity.call("realtime_voice", "sendText", mapOf("text" to "hello")),
            "safety" to activity.call("safety", "isLockTaskSupported"),
            "live_permissions" to activity.call("live_permissions", "request", mapOf("type" to "location")),
        )
        replies.forEach { (channel, reply) -> println("com.ixtetia.$channel -> $reply") }
        // A false value still passes; for example, the location request answers false. An error
        // code or notImplemented fails.
        assertTrue(replies.all { it.second.done && it.second.error == null })
    }
}
