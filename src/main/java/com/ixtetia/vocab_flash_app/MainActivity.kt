/*
 * Hosts the Flutter UI, attaches six method channels to ChannelMethodHandler, and holds the shared
 * state those handlers reach through this activity: the pending permission request, the session
 * token and generation, the picture-in-picture flags and the saved audio routing. Each handler's
 * kind is its index in the channel list, and the video PiP and realtime voice channels are kept so
 * the activity can call into Dart later. Lifecycle hooks tell PipController whether the app is in
 * the background, apply immersive mode when a stored preference asks for it, and detach the PiP
 * controller and the WeChat bridge on destroy. boostPlaybackVolume and restoreAudioState work as a
 * pair: the first saves the routing once, and the second puts it back and discards the saved copy.
 * isSessionCurrent checks caller arguments against the stored session, and clearSession wipes it
 * only when both token and generation match.
 */
package com.ixtetia.vocab_flash_app

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Rational
import android.view.View
import app.channel.AudioState
import app.channel.ChannelMethodHandler
import app.channel.PipController
import app.channel.WechatBridge
import app.channel.WechatHandlerHolder
import com.bytedance.speech.speechengine.SpeechEngine
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    private val safetyChannelName = "com.ixtetia.safety"
    private val realtimeVoiceChannelName = "com.ixtetia.realtime_voice"
    private val livePermissionsChannelName = "com.ixtetia.live_permissions"
    private val appUpdateChannelName = "com.ixtetia.app_update"
    private val videoPipChannelName = "com.ixtetia.video_pip"
    private val appPaymentChannelName = "com.ixtetia.app_payment"
    /**
     * Both request codes are matched in onRequestPermissionsResult, and either one resolves the
     * single pending callback.
     */
    val cameraPermissionRequestCode = 6302
    val microphonePermissionRequestCode = 6303
    /**
     * Only one permission request is tracked at a time. It is resolved and cleared on the
     * permission result or in onDestroy.
     */
    var pendingPermissionCallback: MethodChannel.Result? = null
    var pendingPermission: String? = null
    var mainChannel: MethodChannel? = null
    private var pipChannel: MethodChannel? = null
    private var pipController: PipController? = null
    private var wechatBridge: WechatBridge? = null
    var pipEnabled = false
    var speechEngine: SpeechEngine? = null
    var speechEnvironmentPrepared = false
    private var audioState: AudioState? = null
    var audioCallMode = false
    var sessionActive = false
    var sessionToken: String? = null
    /**
     * A generation of 0 means no session: clearSession resets it to 0, and isSessionCurrent
     * ignores caller generations of 0 or below.
     */
    var sessionGeneration = 0L
    var lastSessionGeneration = 0L
    var paymentInProgress = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The index is the ChannelMethodHandler kind; live permissions is its else branch.
        listOf(
            appUpdateChannelName, appPaymentChannelName, videoPipChannelName,
            realtimeVoiceChannelName, safetyChannelName, livePermissionsChannelName,
        ).forEachIndexed { kind, name ->
            val channel = MethodChannel(messenger, name)
            channel.setMethodCallHandler(ChannelMethodHandler(this, kind))
            if (kind == 2) pipChannel = channel
            if (kind == 3) mainChannel = channel
        }
        // This runs after the loop so the controller gets the realtime voice channel, which is set
        // at kind 3.
        pipController = PipController(mainChannel)
        wechatBridge = WechatBridge(this, messenger)
    }

    override fun onResume() {
        super.onResume()
        // This is the counterpart of onPause: the controller is marked as foreground before
        // flushPending is called.
        pipController?.let { it.isAppInBackground = false; it.flushPending() }
        // The Flutter shared_preferences plugin stores its keys in this file with a "flutter."
        // prefix, so this reads the Dart-side safety_enabled setting.
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val safetyEnabled = prefs.getBoolean("flutter.safety_enabled", false)
        if (safetyEnabled) {
            // The flags are set again on every resume. When the setting is off they are left as
            // they are, not cleared.
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        }
    }

    override fun onPause() {
        // The background flag is set before super.onPause, so it is already true during the rest
        // of the pause.
        pipController?.let { it.isAppInBackground = true; it.cancelWatchdog() }
        super.onPause()
    }

    override fun onDestroy() {
        // The waiting Dart call is failed rather than left unanswered; the message says the live
        // permission request was cancelled and asks the user to re-enter the class.
        pendingPermissionCallback?.error(
            "LIVE_PERMISSION_CANCELLED",
            "直播权限请求已取消，请重新进入课堂。",
            null,
        )
        pendingPermissionCallback = null
        pendingPermission = null
        // The controller is marked disposed and loses its channel and background callback, so it
        // no longer reaches into this activity.
        pipController?.let { controller ->
            controller.isDisposed = true
            controller.isActive = false
            controller.onBackgroundNeeded = null
            controller.cancelWatchdog()
            controller.mainChannel = null
        }
        pipController = null
        wechatBridge?.let { bridge ->
            // Only drop the shared consumer if it still belongs to this bridge.
            val expectedConsumer = bridge.extMsgConsumer
            // This is the same lock WXEntryActivity.onResp takes while reading the consumer, so
            // clearing it here and reading it there don't interleave.
            synchronized(WechatHandlerHolder.lock) {
                if (WechatHandlerHolder.consumer === expectedConsumer) {
                    WechatHandlerHolder.consumer = null
                }
            }
            bridge.pendingResult = null
            bridge.methodChannel.setMethodCallHandler(null)
            bridge.eventChannel.setStreamHandler(null)
            bridge.wxApi?.detach()
            bridge.wxApi = null
        }
        wechatBridge = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == cameraPermissionRequestCode || requestCode == microphonePermissionRequestCode) {
            val callback = pendingPermissionCallback
            val permission = pendingPermission
            // The permission is looked up by name rather than by position. If it is null or
            // absent, the index is -1 and the result is false. Example: permissions [CAMERA] with
            // grantResults [PERMISSION_GRANTED] gives true.
            val index = permissions.indexOf(permission).takeIf { it >= 0 } ?: -1
            val granted = index >= 0 && index < grantResults.size &&
                grantResults[index] == PackageManager.PERMISSION_GRANTED
            // Both fields are cleared before success is called, so a new request started in
            // response finds the slot empty.
            pendingPermissionCallback = null
            pendingPermission = null
            callback?.success(granted)
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // This covers API 26 through 30. From S onward, entry happens automatically through
        // setAutoEnterEnabled in buildPipParams.
        if (pipEnabled && Build.VERSION.SDK_INT in Build.VERSION_CODES.O..
            (Build.VERSION_CODES.S - 1)
        ) {
            enterPipIfAllowed()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pipChannel?.invokeMethod("onModeChanged", mapOf("active" to isInPictureInPictureMode))
    }

    /**
     * Returns true when already in PiP. Returns false when PiP is disabled, unsupported, refused
     * by the system, or when entering throws.
     */
    fun enterPipIfAllowed(): Boolean {
        if (!pipEnabled || !isPipSupported()) return false
        if (isInPictureInPictureMode) return true
        return try {
            enterPictureInPictureMode(buildPipParams())
        } catch (error: Exception) {
            android.util.Log.w("VideoPiP", "Unable to enter picture-in-picture", error)
            false
        }
    }

    /**
     * The aspect ratio is fixed at 16:9. On S and later, auto-enter follows pipEnabled as it was
     * when these params were built.
     */
    fun buildPipParams(): PictureInPictureParams =
        PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setAutoEnterEnabled(pipEnabled)
                    setSeamlessResizeEnabled(true)
                }
            }
            .build()

    fun isPipSupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /**
     * A clear only takes effect when both token and generation match, so a late clear from an
     * earlier session can't wipe a newer one. Example: stored (5, "b") and clearSession(4, "a")
     * does nothing. sessionActive is left unchanged.
     */
    fun clearSession(generation: Long, token: String?) {
        if (sessionToken == token && sessionGeneration == generation) {
            sessionToken = null
            sessionGeneration = 0L
        }
    }

    // Saves the current audio routing once and raises media volume to at least 80%.
    fun boostPlaybackVolume() {
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A saved state means the volume is already boosted. Returning here keeps the first saved
        // original rather than overwriting it with the boosted level.
        if (audioState != null) return
        val currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Integer math: a max of 15 gives 12. At a current level of 7, the volume is set to 12 and
        // 12 is recorded. At 13, the target becomes 13, nothing changes and null is recorded.
        var targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 4 / 5
        if (targetVolume < currentVolume) {
            targetVolume = currentVolume
        }
        val appliedVolume: Int? = if (currentVolume < targetVolume) {
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
            targetVolume
        } else {
            null
        }
        // The communication device is saved only on S and later; on earlier versions
        // restoreAudioState never touches it.
        audioState = AudioState(
            manager.mode,
            manager.isSpeakerphoneOn,
            currentVolume,
            appliedVolume,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) manager.communicationDevice else null,
        )
    }

    /**
     * Opens the per-app "install unknown apps" settings screen on O and later. On older versions
     * nothing happens.
     */
    fun openUnknownSourcesSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:$packageName"),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * The token is trimmed first. A blank or missing token, or a generation of 0 or less, skips
     * that check, but an active session with a stored token is still required. Example: stored
     * generation 3 and argument 2 gives false; empty arguments give true while a session is
     * active.
     */
    fun isSessionCurrent(arguments: Map<*, *>?): Boolean {
        val token = (arguments?.get("sessionToken") as? String)?.trim()
        val generation = (arguments?.get("sessionGeneration") as? Number)?.toLong()
        if (!token.isNullOrEmpty() && token != sessionToken) {
            return false
        }
        if (generation != null && generation > 0L && generation != sessionGeneration) {
            return false
        }
        return sessionActive && sessionToken != null
    }

    // Restores the audio routing saved by boostPlaybackVolume; the volume only if nobody changed it since.
    fun restoreAudioState() {
        // Nothing happens if nothing was saved. Otherwise audioCallMode and sessionActive are also
        // reset here, but sessionToken is kept.
        val state = audioState ?: return
        val appliedVolume = state.appliedVolume
        audioCallMode = false
        sessionActive = false
        audioState = null
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The saved communication device is set again, or cleared if none was saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val device = state.communicationDevice
            if (device != null) {
                manager.setCommunicationDevice(device)
            } else {
                manager.clearCommunicationDevice()
            }
        }
        manager.isSpeakerphoneOn = state.speakerphoneOn
        manager.mode = state.mode
        // Example: original 7, boosted to 12. If the volume is still 12 it goes back to 7; if the
        // user moved it to 10 it stays at 10.
        if (appliedVolume != null && manager.getStreamVolume(AudioManager.STREAM_MUSIC) == appliedVolume) {
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, state.originalVolume, 0)
        }
    }

}
