/*
 * Serves Flutter method-channel calls for one Android activity, choosing the work by the handler's
 * kind. Kind 0 handles update directories and APK installation, 1 starts a payment on a background
 * thread, 2 controls picture-in-picture, 3 runs a realtime voice session on a speech engine, 4
 * manages a lock service and screen pinning, and any other kind requests camera or microphone
 * permission. Every branch reads or writes state kept on MainActivity, such as the payment flag,
 * PiP flag, session generation and token, engine and pending permission fields, so calls made
 * through different branches see each other's changes. Most calls answer their Result directly.
 * The payment and permission-request paths pass the Result on instead of answering it.
 */
package app.channel

import util.SessionIds
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.ixtetia.vocab_flash_app.MainActivity
import org.json.JSONObject
import java.io.File

// One handler type shared by several channels; kind selects which channel's calls are served.
class ChannelMethodHandler(
    private val activity: MainActivity,
    private val kind: Int
) : MethodCallHandler {
    /**
     * Dispatch happens first on kind and then on call.method. Any method a branch doesn't
     * recognise gets notImplemented, so a name sent on the wrong channel fails instead of running
     * another branch's code.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (kind) {
        0 -> {
            // Returns the app-private cache directory path. getUpdateStorageDir below returns
            // filesDir instead.
            if (call.method == "getUpdateCacheDir") {
                result.success(activity.cacheDir.absolutePath)
                return
            }

            if (call.method == "getUpdateStorageDir") {
                result.success(activity.filesDir.absolutePath)
                return
            }

            if (call.method == "canInstallPackages") {
                // Before Android O, installing from unknown sources is a global setting rather
                // than a per-app grant, so true is reported there without asking.
                val allowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.packageManager.canRequestPackageInstalls()
                } else {
                    true
                }
                result.success(allowed)
                return
            }

            if (call.method == "openInstallPermissionSettings") {
                // Replies true once the settings screen is opened. Whether the user granted the
                // permission is known only by calling canInstallPackages again.
                activity.openUnknownSourcesSettings()
                result.success(true)
                return
            }

            // Only installApk remains past this point, and every other name on this channel ends
            // here.
            if (call.method != "installApk") {
                result.notImplemented()
                return
            }

            val path = call.argument<String>("path")
            // Null, empty and whitespace-only paths are all rejected before the file system is
            // touched.
            if (path.isNullOrBlank()) {
                result.error("APK_PATH_EMPTY", "APK path is empty", null)
                return
            }

            val apk = File(path)
            if (!apk.exists()) {
                result.error("APK_NOT_FOUND", "APK file does not exist", null)
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When the per-app install grant is missing, the settings screen is opened and the
                // call still fails. The Dart side has to call installApk again after the user
                // returns.
                if (!activity.packageManager.canRequestPackageInstalls()) {
                    activity.openUnknownSourcesSettings()
                    result.error("INSTALL_PERMISSION_REQUIRED", "Install permission is required", null)
                    return
                }
            }

            // The authority must match a FileProvider declared as the package name plus
            // .fileprovider, and the APK must lie in a directory that provider's paths cover.
            val uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                apk
            )

            // The installer gets a content URI rather than a file URI.
            // FLAG_GRANT_READ_URI_PERMISSION lets it read that URI, and FLAG_ACTIVITY_NEW_TASK
            // runs it in its own task.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            try {
                // Success means only that the installer activity was started, not that the package
                // was installed.
                activity.startActivity(intent)
                result.success(true)
            } catch (error: Exception) {
                result.error("INSTALL_INTENT_FAILED", error.message, null)
            }
        }
        1 -> {
            if (call.method != "pay") {
                result.notImplemented()
                return
            }
            // A missing order string becomes empty through orEmpty after trimming, so
            // whitespace-only input is rejected as well.
            val orderString = call.argument<String>("orderString")?.trim().orEmpty()
            if (orderString.isEmpty()) {
                result.error("ORDER_STRING_MISSING", "Server order string is required", null)
                return
            }
            // The flag allows one payment at a time. It is set here before the worker thread
            // starts, and nothing in this handler clears it.
            if (activity.paymentInProgress) {
                result.error("PAYMENT_IN_PROGRESS", "Another payment is already in progress", null)
                return
            }
            activity.paymentInProgress = true
            // This branch sends no reply itself. The Result is passed to PaymentTask on the new
            // thread.
            Thread(PaymentTask(activity, orderString, result)).start()
        }
        2 -> {
            when (call.method) {
                "setEnabled" -> {
                    // pipEnabled is true only when the device supports PiP and the caller passed
                    // enabled as exactly true. A missing or non-Boolean argument disables it.
                    val supported = activity.isPipSupported()
                    activity.pipEnabled = supported &&
                        call.argument<Boolean>("enabled") == true
                    if (activity.isPipSupported()) {
                        try {
                            // The params are applied after pipEnabled is updated, so
                            // buildPipParams runs against the new value. A failure is only logged,
                            // and the call still succeeds.
                            activity.setPictureInPictureParams(activity.buildPipParams())
                        } catch (error: Exception) {
                            Log.w("VideoPiP", "Unable to update picture-in-picture params", error)
                        }
                    }
                    // The reply reports device support, not the requested state, so asking to
                    // enable PiP on an unsupported device returns false.
                    result.success(supported)
                }
                "enter" -> result.success(activity.enterPipIfAllowed())
                "isActive" -> result.success(activity.isInPictureInPictureMode)
                else -> result.notImplemented()
            }
        }
        3 -> {
            when (call.method) {
                "interrupt" -> {
                    // The whole argument map goes to isSessionCurrent, and a non-map argument
                    // becomes null. A call it rejects gets false and leaves the engine alone.
                    val args = call.arguments as? Map<String, Any?>
                    if (!activity.isSessionCurrent(args)) {
                        result.success(false)
                        return
                    }
                    // Replies true even when no engine exists, because the safe call then skips
                    // the directive without error.
                    activity.speechEngine?.sendDirective(3010, "{}")
                    result.success(true)
                }
                "sendText" -> {
                    val args = call.arguments as? Map<String, Any?>
                    if (!activity.isSessionCurrent(args)) {
                        result.success(false)
                        return
                    }
                    // Quoted as a complete JSON string literal, including the surrounding quotes.
                    val text = JSONObject.quote(call.argument<String>("text") ?: "")
                    // With no engine the result falls back to -1, so the reply is true only when
                    // an engine exists and returned 0.
                    val ret = activity.speechEngine?.sendDirective(
                        3008,
                        "{\"content\":$text}"
                    ) ?: -1
                    result.success(ret == 0)
                }
                "start" -> {
                    val args = call.arguments as? Map<String, Any?>
                    // Permission is checked before any session state changes. Without the
                    // microphone grant, the system dialog is requested and this call returns ok
                    // false at once, so the user has to call start again.
                    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.requestPermissions(
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            6201
                        )
                        result.success(mapOf("ok" to false, "message" to "请允许麦克风权限后再点一次"))
                        return
                    }
                    // Missing or non-string arguments become defaults. The three credentials
                    // default to empty and are rejected below, while resourceId, uid and botName
                    // fall back to fixed values.
                    val appId = args?.get("appId") as? String ?: ""
                    val appKey = args?.get("appKey") as? String ?: ""
                    val accessToken = args?.get("accessToken") as? String ?: ""
                    val resourceId = args?.get("resourceId") as? String ?: "volc.speech.dialog"
                    val uid = args?.get("uid") as? String ?: "vocab_flash_student"
                    val botName = args?.get("botName") as? String ?: "豆包"
                    // Any numeric type is accepted and converted to Long, so 7 and 7.0 give the
                    // same generation.
                    val providedGeneration = (args?.get("sessionGeneration") as? Number)?.toLong()
                    // Picks the session generation. A positive caller value is used as given and
                    // only ever raises lastSessionGeneration; otherwise the counter is bumped. For
                    // example, with lastSessionGeneration 5, a provided 3 yields generation 3 and
                    // leaves 5; a provided 9 yields 9 and sets 9; no value yields 6.
                    val generation = if (providedGeneration != null && providedGeneration > 0L) {
                        activity.lastSessionGeneration = maxOf(activity.lastSessionGeneration, providedGeneration)
                        providedGeneration
                    } else {
                        activity.lastSessionGeneration += 1
                        activity.lastSessionGeneration
                    }
                    val providedToken = (args?.get("sessionToken") as? String)?.trim().orEmpty()
                    // A blank or missing token is replaced by one generated from the chosen
                    // generation with a fixed prefix.
                    val sessionToken = providedToken.ifEmpty { SessionIds.generate(generation, "native_realtime_voice_") }
                    // Credentials are checked only after the generation and token are chosen, so a
                    // call rejected here has still advanced lastSessionGeneration.
                    if (appId.isBlank() || appKey.isBlank() || accessToken.isBlank()) {
                        result.success(mapOf("ok" to false, "message" to "缺少火山实时语音凭证"))
                        return
                    }
                    try {
                        // The new token and generation replace the activity's current session
                        // before the engine is touched. A later stop carrying the old values is
                        // therefore rejected.
                        activity.audioCallMode = true
                        activity.sessionToken = sessionToken
                        activity.sessionGeneration = generation
                        activity.boostPlaybackVolume()
                        if (!activity.speechEnvironmentPrepared) {
                            // The flag keeps PrepareEnvironment to one run for the lifetime of this
                            // activity.
                            SpeechEngineGenerator.PrepareEnvironment(activity.applicationContext, activity.application)
                            activity.speechEnvironmentPrepared = true
                        }
                        // Each start builds a new listener bound to this session's token and
                        // generation, and it replaces the engine's previous listener.
                        val listener = SpeechEventListener(activity, sessionToken, generation)
                        // The engine is created and given the application context only once, then
                        // kept on the activity and reused. Every option below is set again on
                        // every start.
                        val engine = activity.speechEngine ?: SpeechEngineGenerator.getInstance().also { engine ->
                            engine.createEngine()
                            engine.setContext(activity.applicationContext)
                            activity.speechEngine = engine
                        }
                        engine.setListener(listener)
                        engine.setOptionString("engine_name", "dialog")
                        engine.setOptionString(
                            "debug_path",
                            activity.cacheDir.absolutePath
                        )
                        engine.setOptionString("log_level", "WARN")
                        engine.setOptionString("appid", appId)
                        engine.setOptionString("appkey", appKey)
                        engine.setOptionString("token", accessToken)
                        engine.setOptionString("resource_id", resourceId)
                        engine.setOptionString("uid", uid)
                        engine.setOptionInt(
                            "audio_stream_type",
                            AudioManager.STREAM_MUSIC
                        )
                        engine.setOptionString(
                            "dialog_address",
                            "wss://openspeech.bytedance.com"
                        )
                        engine.setOptionString("dialog_uri", "/api/v3/realtime/dialogue")
                        engine.setOptionString(
                            "recorder_data_source_type",
                            "Recorder"
                        )
                        engine.setOptionBoolean("dialog_enable_player", true)
                        engine.setOptionBoolean("dialog_enable_recorder_audio_callback", false)
                        engine.setOptionBoolean("dialog_enable_player_audio_callback", false)
                        engine.setOptionBoolean("dialog_enable_decoder_audio_callback", false)
                        // initEngine runs only after all options are set. A nonzero code sets
                        // audioCallMode back to false, restores audio, clears the session and
                        // reports the code in the message.
                        val initResult = engine.initEngine()
                        Log.i("RealtimeVoice", "initEngine result=$initResult")
                        if (initResult != 0) {
                            activity.audioCallMode = false
                            activity.restoreAudioState()
                            activity.clearSession(generation, sessionToken)
                            result.success(mapOf("ok" to false, "message" to "语音引擎初始化失败：$initResult"))
                            return
                        }
                        // Stop any previous session before starting the new one.
                        engine.sendDirective(2001, "")
                        val startResult = engine.sendDirective(
                            1000,
                            "{\"dialog\":{\"bot_name\":\"$botName\"}}"
                        )
                        Log.i("RealtimeVoice", "startEngine result=$startResult")
                        // sessionActive follows whether the start directive returned 0. On
                        // failure, audio and session state are cleared after the reply is sent.
                        activity.sessionActive = startResult == 0
                        activity.audioCallMode = false
                        result.success(mapOf("ok" to (startResult == 0), "message" to if (startResult == 0) "" else "语音引擎启动失败：$startResult"))
                        if (startResult != 0) {
                            activity.restoreAudioState(); activity.clearSession(generation, sessionToken)
                        }
                    } catch (error: Exception) {
                        // Any exception during setup, including one from PrepareEnvironment or
                        // engine creation, becomes an ok false reply rather than a channel error.
                        // If PrepareEnvironment threw, speechEnvironmentPrepared stays false, so
                        // the next start tries it again.
                        activity.audioCallMode = false
                        activity.restoreAudioState(); activity.clearSession(generation, sessionToken)
                        result.success(mapOf("ok" to false, "message" to (error.message ?: "实时语音启动失败")))
                    }
                }
                "stop" -> {
                    val args = call.arguments as? Map<String, Any?>
                    val requestedToken = args?.get("sessionToken") as? String
                    val requestedGeneration = (args?.get("sessionGeneration") as? Number)?.toLong()
                    // A stop is accepted when each identifier is either absent or matches the
                    // current session, and a blank token or a generation of zero or below counts
                    // as absent. For example, with current generation 4, a stop with generation 0
                    // or 4 is accepted and one with 3 is rejected.
                    val acceptsCurrent = (requestedToken.isNullOrBlank() || requestedToken == activity.sessionToken)
                        && (requestedGeneration == null || requestedGeneration <= 0L || requestedGeneration == activity.sessionGeneration)
                    if (!acceptsCurrent) { result.success(false); return }
                    try {
                        // Session state is cleared before the engine gets the stop directive.
                        // restoreAudioState runs in finally, so audio is restored even if those
                        // steps throw.
                        activity.sessionActive = false
                        activity.clearSession(activity.sessionGeneration, activity.sessionToken)
                        activity.speechEngine?.sendDirective(2001, "")
                    } catch (e: Exception) {
                    } finally {
                        activity.restoreAudioState()
                    }
                    // Replies true whenever the identifiers matched, whether or not an engine
                    // existed or an exception occurred above.
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
        4 -> {
            when (call.method) {
                "startLock" -> {
                    // On Android O and later the service is started as a foreground service, which
                    // gives it a limited time to call startForeground.
                    val serviceIntent = Intent(activity, LockService::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(activity, serviceIntent)
                    } else {
                        activity.startService(serviceIntent)
                    }
                    // Keeps the screen awake while locked, and stopLock clears the same flag.
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    try {
                        // Exceptions from startLockTask are ignored, so startLock reports true
                        // even if pinning did not start. startScreenPinning below reports the same
                        // failure as PIN_FAILED.
                        activity.startLockTask()
                    } catch (e: Exception) {}
                    result.success(true)
                }
                "stopLock" -> {
                    // Reverses startLock's steps: it stops the service, leaves lock task mode and
                    // lets the screen turn off again.
                    activity.stopService(Intent(activity, LockService::class.java))
                    try {
                        activity.stopLockTask()
                    } catch (e: Exception) {}
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    result.success(true)
                }
                "hasOverlayPermission" -> {
                    // Reports the current overlay grant without asking for it.
                    result.success(Settings.canDrawOverlays(activity))
                }
                "requestOverlayPermission" -> {
                    // The overlay settings page for this package opens only when the grant is
                    // missing. The reply is true either way and does not say whether the user
                    // granted it.
                    if (!Settings.canDrawOverlays(activity)) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.packageName)
                        )
                        activity.startActivity(intent)
                    }
                    result.success(true)
                }
                "startScreenPinning" -> {
                    try {
                        activity.startLockTask()
                        result.success(true)
                    } catch (e: Exception) {
                        result.error("PIN_FAILED", e.message, null)
                    }
                }
                "stopScreenPinning" -> {
                    try {
                        activity.stopLockTask()
                        result.success(true)
                    } catch (e: Exception) {
                        result.error("UNPIN_FAILED", e.message, null)
                    }
                }
                "isLockTaskSupported" -> {
                    result.success(true)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
        else -> {
            // Only request is served here. Only the camera and microphone types map to a
            // permission, and any other type returns false.
            if (call.method != "request") {
                result.notImplemented()
                return
            }
            val type = call.argument<String>("type") ?: ""
            val permission = when (type) {
                "camera" -> Manifest.permission.CAMERA
                "microphone" -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
            if (permission == null) {
                result.success(false)
            } else if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result.success(true)
            } else if (activity.pendingPermissionCallback != null) {
                result.error("LIVE_PERMISSION_BUSY", "已有直播权限请求正在等待系统结果。", null)
            } else {
                // The Result and permission are stored before requestPermissions, and this branch
                // sends no reply on this path. The stored Result is answered outside this handler.
                activity.pendingPermissionCallback = result
                activity.pendingPermission = permission
                try {
                    // Camera and microphone use their own request codes, which keeps the two
                    // replies distinguishable.
                    val requestCode = if (type == "camera") {
                        activity.cameraPermissionRequestCode
                    } else {
                        activity.microphonePermissionRequestCode
                    }
                    activity.requestPermissions(arrayOf(permission), requestCode)
                } catch (error: Exception) {
                    // If the request cannot be made, both pending fields are cleared so a later
                    // request is not refused as busy.
                    activity.pendingPermissionCallback = null
                    activity.pendingPermission = null
                    result.error(
                        "LIVE_PERMISSION_UNAVAILABLE",
                        error.message ?: "直播权限请求不可用。",
                        null
                    )
                }
            }
        }
        }
    }
}
