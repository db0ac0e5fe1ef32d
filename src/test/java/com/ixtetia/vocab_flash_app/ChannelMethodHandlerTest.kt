/*
 * Drives each channel of MainActivity through the call helper against Robolectric shadows. Each
 * test asserts on the replies and also on their side effects: started activities and services,
 * permission request codes, window and system UI flags, and messages sent to Dart. JUnit makes a
 * new instance for each test, so every test gets a freshly set-up activity. Within a test the
 * steps build on each other, so their order matters. For example, payment acceptance depends on
 * the earlier pay finishing, and each session check depends on the token from start.
 */
package com.ixtetia.vocab_flash_app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import app.channel.LockService
import com.alipay.sdk.app.PayTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChannelMethodHandlerTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val shadow = shadowOf(activity)

    private fun grant(permission: String) = shadowOf(activity.application).grantPermissions(permission)

    // Answers the system permission dialog the way the framework delivers its result.
    private fun answerPermissionDialog(vararg results: Int) {
        // Takes the next pending permission request intent and replies to it with the same
        // permission names. An empty results array, as in the microphone case, counts as not
        // granted.
        val request = shadow.nextStartedActivityForResult.intent
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val data = Intent().putExtra(names, request.getStringArrayExtra(names))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        shadow.receiveResult(request, Activity.RESULT_OK, data)
    }

    @Test
    fun appUpdate() {
        assertEquals(activity.cacheDir.absolutePath, activity.call("app_update", "getUpdateCacheDir").value)
        assertEquals(activity.filesDir.absolutePath, activity.call("app_update", "getUpdateStorageDir").value)
        // Answers false here because the shadow package manager has not been told the app may
        // install packages.
        assertEquals(false, activity.call("app_update", "canInstallPackages").value)
        // A path of only a space counts as empty, so the path is checked for blank content, not
        // only for length.
        assertEquals("APK_PATH_EMPTY", activity.call("app_update", "installApk", mapOf("path" to " ")).error)
        val apk = File(activity.cacheDir, "update.apk")
        assertEquals("APK_NOT_FOUND", activity.call("app_update", "installApk", mapOf("path" to apk.path)).error)
        apk.writeText("apk")
        // The file now exists, but install permission is missing, so the handler answers with an
        // error and opens the unknown-sources settings screen.
        assertEquals("INSTALL_PERMISSION_REQUIRED", activity.call("app_update", "installApk", mapOf("path" to apk.path)).error)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadow.nextStartedActivity.action)
        assertEquals(true, activity.call("app_update", "openInstallPermissionSettings").value)
        assertEquals("package:${activity.packageName}", shadow.nextStartedActivity.dataString)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals(true, activity.call("app_update", "installApk", mapOf("path" to apk.path)).value)
        val install = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ixtetia.vocab_flash_app.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading through the content resolver shows that the FileProvider URI resolves to the
        // file written above.
        assertEquals("apk", activity.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun appPayment() {
        // An order string of only spaces counts as missing.
        assertEquals("ORDER_STRING_MISSING", activity.call("app_payment", "pay", mapOf("orderString" to "  ")).error)
        // Not awaited, so the first payment is still running when the second call arrives.
        val first = activity.call("app_payment", "pay", mapOf("orderString" to "order=1"))
        assertEquals("PAYMENT_IN_PROGRESS", activity.call("app_payment", "pay", mapOf("orderString" to "order=2")).error)
        // After the first payment completes, its result map carries the status stored in
        // PayTask.resultStatus.
        assertEquals("6001", (first.await().value as Map<*, *>)["resultStatus"])
        // resultStatus is static, so the finally block restores 6001 for other tests.
        PayTask.resultStatus = "9000"
        try {
            // Accepted because the in-progress guard is released once the first payment has
            // answered.
            val later = activity.call("app_payment", "pay", mapOf("orderString" to "order=3")).await()
            assertEquals("9000", (later.value as Map<*, *>)["resultStatus"])
        } finally {
            PayTask.resultStatus = "6001"
        }
    }

    @Test
    fun videoPip() {
        // Without the picture-in-picture system feature, both setEnabled and enter answer false.
        assertEquals(false, activity.call("video_pip", "setEnabled", mapOf("enabled" to true)).value)
        assertEquals(false, activity.call("video_pip", "enter").value)
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        assertEquals(true, activity.call("video_pip", "setEnabled", mapOf("enabled" to true)).value)
        assertEquals(true, activity.call("video_pip", "enter").value)
        assertEquals(true, activity.call("video_pip", "isActive").value)
        activity.onPictureInPictureModeChanged(true, Configuration())
        // single() also checks that exactly one message went to Dart on this channel.
        val change = activity.sentToDart("video_pip").single()
        assertEquals("onModeChanged", change.method)
        assertEquals(mapOf("active" to true), change.arguments)
    }

    @Test
    fun realtimeVoice() {
        val credentials = mapOf("appId" to "id", "appKey" to "key", "accessToken" to "token")
        // Without RECORD_AUDIO, start answers ok false and requests the permission with code 6201.
        assertEquals(false, (activity.call("realtime_voice", "start", credentials).value as Map<*, *>)["ok"])
        assertEquals(6201, shadow.lastRequestedPermission.requestCode)
        grant(Manifest.permission.RECORD_AUDIO)
        // With the permission granted but only appId given, start answers with the credentials
        // message instead of starting.
        val missing = activity.call("realtime_voice", "start", mapOf("appId" to "id")).value as Map<*, *>
        assertEquals("缺少火山实时语音凭证", missing["message"])
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        assertEquals(true, (activity.call("realtime_voice", "start", credentials).value as Map<*, *>)["ok"])
        // Start raises music volume to four fifths of the maximum, using integer division: a
        // maximum of 15 gives 12. Stop later restores the value of 3 set above.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 4 / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val token = activity.sessionToken!!
        assertTrue(token.startsWith("native_realtime_voice_${activity.sessionGeneration}"))
        val started = activity.sentToDart("realtime_voice").last().arguments as Map<*, *>
        assertEquals(listOf(1000, token), listOf(started["type"], started["sessionToken"]))
        val stale = mapOf("sessionToken" to "old", "text" to "hi")
        // A token that does not match the current session is rejected by sendText, interrupt and
        // stop alike.
        assertEquals(false, activity.call("realtime_voice", "sendText", stale).value)
        assertEquals(false, activity.call("realtime_voice", "interrupt", stale).value)
        assertEquals(true, activity.call("realtime_voice", "sendText", mapOf("sessionToken" to token, "text" to "hi")).value)
        // sendText forwards the text to Dart wrapped as a JSON object with a content field.
        assertEquals("{\"content\":\"hi\"}", (activity.sentToDart("realtime_voice").last().arguments as Map<*, *>)["data"])
        assertEquals(true, activity.call("realtime_voice", "interrupt", mapOf("sessionToken" to token)).value)
        assertEquals(false, activity.call("realtime_voice", "stop", mapOf("sessionToken" to "old")).value)
        val sent = activity.sentToDart("realtime_voice").size
        assertEquals(true, activity.call("realtime_voice", "stop", mapOf("sessionToken" to token)).value)
        // Stopping the session sends no further message to Dart.
        assertEquals(sent, activity.sentToDart("realtime_voice").size)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // With no token and no running session, interrupt answers false.
        assertEquals(false, activity.call("realtime_voice", "interrupt").value)
    }

    @Test
    fun safety() {
        // startLock starts LockService and keeps the screen on; stopLock undoes both.
        assertEquals(true, activity.call("safety", "startLock").value)
        assertEquals(LockService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(true, activity.call("safety", "stopLock").value)
        assertEquals(LockService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertEquals(false, activity.call("safety", "hasOverlayPermission").value)
        assertEquals(true, activity.call("safety", "requestOverlayPermission").value)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.nextStartedActivity.action)
        assertEquals(true, activity.call("safety", "startScreenPinning").value)
        assertEquals(true, activity.call("safety", "stopScreenPinning").value)
        assertEquals(true, activity.call("safety", "isLockTaskSupported").value)
        // Immersive sticky mode is off until the safety preference is set.
        assertEquals(0, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Written under the shared_preferences plugin's file and key prefix. commit writes
        // synchronously, so the resume below already sees the value.
        activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("flutter.safety_enabled", true).commit()
        // The preference is read again on resume, and this applies the immersive flag.
        controller.pause().resume()
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY != 0)
    }

    @Test
    fun livePermissions() {
        // Location answers false at once, as a success value rather than an error.
        assertEquals(false, activity.call("live_permissions", "request", mapOf("type" to "location")).value)
        val camera = activity.call("live_permissions", "request", mapOf("type" to "camera"))
        assertEquals(6302, shadow.lastRequestedPermission.requestCode)
        // While the camera request is open, a second request is refused with a busy error instead
        // of being queued.
        assertEquals("LIVE_PERMISSION_BUSY", activity.call("live_permissions", "request", mapOf("type" to "microphone")).error)
        answerPermissionDialog(PackageManager.PERMISSION_GRANTED)
        assertEquals(true, camera.value)
        val microphone = activity.call("live_permissions", "request", mapOf("type" to "microphone"))
        assertEquals(6303, shadow.lastRequestedPermission.requestCode)
        // No results means the request was not granted, so the reply is false.
        answerPermissionDialog()
        assertEquals(false, microphone.value)
        grant(Manifest.permission.CAMERA)
        // Camera is already granted, so the request answers true without a dialog.
        assertEquals(true, activity.call("live_permissions", "request", mapOf("type" to "camera")).value)
        val pending = activity.call("live_permissions", "request", mapOf("type" to "microphone"))
        controller.pause().stop().destroy()
        // Destroying the activity answers any open request with a cancelled error.
        assertEquals("LIVE_PERMISSION_CANCELLED", pending.error)
    }
}
