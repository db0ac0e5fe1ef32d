/*
 * Routes callbacks from image readers, window insets, cue batches, camera shutdown, screen flash
 * and platform channels to one of many behaviours, picked by the integer kind fixed at
 * construction, with target as the object each behaviour casts and works on. Each overridden
 * method switches on kind, casts target and often its argument to the type that branch expects,
 * and does that branch's work. A kind not listed in a method falls to that method's else branch,
 * and a target of the wrong type fails the cast with a ClassCastException. attachCompleter and
 * applyFlash ignore kind entirely. Both fields are read-only, so an instance holds no mutable
 * state; all locking uses lock objects owned by the target.
 */
package app.channel.dispatch

import camera.CameraRuntime
import camera.CountingImageReader
import camera.FlashCallback
import camera.OrientationTracker

import capture.PendingCapture
import capture.RequestFailure

import channel.ChannelFailures

import consumers.ValueConsumer

import cues.CueSample
import cues.CueSampleWriter
import cues.TimedCues

import encoding.CueSerializer

import errors.ErrorWrapper

import flash.FlashWrapper

import futures.CompletedFutures

import keyevents.KeyEventResponder

import logging.CameraLog

import messages.IncomingMessageHandler
import messages.ReplyHandler

import outcome.Outcome

import pigeon.ChannelError
import pigeon.InstanceCallback
import pigeon.NewInstanceCallback
import pigeon.ProxyApi
import pigeon.ProxyInstance
import pigeon.ReferenceCallback

import pipeline.CaptureStage

import resolve.DispatchingResolver

import results.FailureFactory

import runnables.DispatchingRunnable

import transport.MessageReply

import android.util.Log
import android.util.Range
import android.util.Size
import android.view.View

import androidx.camera.camera2.impl.Y1_2
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.datastore.preferences.protobuf.t0_2

import com.alipay.sdk.app.H5PayActivity
import com.google.common.collect.L_2

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements several callback interfaces at once; [kind] selects what a callback does and
 * [target] is the object it works on.
 */
class DispatchingCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) :
    OnApplyWindowInsetsListener,
    CallbackToFutureAdapter.Resolver<Any?>,
    ImageReaderProxy.OnImageAvailableListener,
    ValueConsumer,
    IncomingMessageHandler,
    FlashCallback,
    ReplyHandler {

    /**
     * Kind 7 turns a timed cue batch into a sample for the writer. Every other kind passes the
     * batch unchanged to the target's b method.
     */
    override fun accept(value: Any?) {
        when (kind) {
            7 -> {
                val writer: CueSampleWriter = target as CueSampleWriter
                val batch: TimedCues = value as TimedCues
                val startTimeUs: Long = batch.startTimeUs
                // Only the duration and the cues go into the payload; the start time is kept
                // separately in the CueSample.
                val payload =
                    CueSerializer.serialize(batch.durationUs, batch.cues)

                val sample = CueSample(startTimeUs, payload)
                // The sample is stored in writer.samples before the output check, so it is kept
                // even when it is not output now.
                writer.samples.add(sample)
                val outputStartTimeUs = writer.outputStartTimeUs
                // With outputStartTimeUs at 5_000_000, a batch ending at 4_999_999 is only stored,
                // while one ending at 5_000_000 or later is also output at once.
                if (
                    // -9223372036854775807 marks an unset time
                    outputStartTimeUs == -9223372036854775807L ||
                    batch.endTimeUs >= outputStartTimeUs
                ) {
                    writer.outputSample(sample)
                }
            }
            else -> {
                val output: L_2<Any?> = target as L_2<Any?>
                val cues: TimedCues = value as TimedCues
                output.b(cues)
            }
        }
    }

    /**
     * Each branch reads positional arguments from a list, registers a new object in the instance
     * manager under the id in args[0], and replies exactly once. Throwables raised inside the try,
     * including those from building the object, are turned into an error reply by ErrorWrapper
     * instead of escaping. The argument casts sit outside the try.
     */
    override fun handleRequest(value: Any?, reply: MessageReply) {
        when (kind) {
            15 -> {
                val api: ProxyApi = target as ProxyApi
                val args: List<Any?> = value as List<Any?>
                // Kind 15 takes a single argument, the id. The stored object is a ProxyInstance
                // built around api.
                val weakReferenceIdArg: Long = args.get(0) as Long
                val wrapped =
                    try {
                        api.registrar.instanceManager.addInstance(
                            weakReferenceIdArg,
                            ProxyInstance(api))
                        // A one-element list holding null is the success reply, which carries no
                        // return value.
                        listOf(null)
                    } catch (exception: Throwable) {
                        ErrorWrapper.wrap(exception)
                    }
                reply.reply(wrapped)
            }
            25 -> {
                val api: ProxyApi = target as ProxyApi
                val args: List<Any?> = value as List<Any?>
                val instanceIdArg: Long = args.get(0) as Long
                // Both bounds arrive as Long and are narrowed with toInt, which keeps only the low
                // 32 bits: 4294967297L becomes 1.
                val lowerArg: Long = args.get(1) as Long
                val upperArg: Long = args.get(2) as Long
                val wrapped =
                    try {
                        // android.util.Range throws IllegalArgumentException when lower is greater
                        // than upper. That exception is caught below and sent back as an error
                        // reply.
                        api.registrar.instanceManager.addInstance(
                            instanceIdArg,
                            Range(
                                lowerArg.toInt(), upperArg.toInt()))
                        listOf(null)
                    } catch (exception: Throwable) {
                        ErrorWrapper.wrap(exception)
                    }
                reply.reply(wrapped)
            }
            else -> {
                val api: ProxyApi = target as ProxyApi
                val args: List<Any?> = value as List<Any?>
                val instanceIdArg: Long = args.get(0) as Long
                // Width and height are narrowed from Long to Int in the same way as the range
                // bounds.
                val widthArg: Long = args.get(1) as Long
                val heightArg: Long = args.get(2) as Long
                val wrapped =
                    try {
                        api.registrar.instanceManager.addInstance(
                            instanceIdArg, Size(widthArg.toInt(), heightArg.toInt()))
                        listOf(null)
                    } catch (exception: Throwable) {
                        ErrorWrapper.wrap(exception)
                    }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Kind 4 counts the image and hands the reader to the CountingImageReader. Every other kind
     * pulls the latest image into the capture stage.
     */
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        when (kind) {
            4 -> {
                val reader: CountingImageReader = target as CountingImageReader
                // The count is incremented under reader.lock before processImages runs, so readers
                // holding the lock already see this image counted while it is still being
                // processed.
                synchronized(reader.lock) { reader.imageCount++ }
                // processImages runs outside the lock, so the lock is held only for the increment
                // and not during processing.
                reader.processImages(imageReader)
            }
            else -> {
                // A null image and an IllegalStateException from acquiring one both fail the
                // current request with the same code and message. If no request is current,
                // nothing is sent and the only trace is the debug log.
                val captureNode: CaptureStage = target as CaptureStage
                try {
                    val image = imageReader.acquireLatestImage()
                    // The log reads currentRequest before processing, so it shows the request the
                    // image is meant for.
                    CameraLog.debug(
                        "CaptureNode",
                        "OnImageAvailableListener: mCurrentRequest ID = ${(captureNode.currentRequest as PendingCapture?)?.requestId}, image.isNull = ${image == null}")
                    if (image != null) {
                        captureNode.processImage(image)
                    } else {
                        // currentRequest is read again here and not cached from the log line, so
                        // it reflects the stage's value at the moment of failure.
                        val request = captureNode.currentRequest as PendingCapture?
                        if (request != null) {
                            val error =
                                ImageCaptureException(
                                    2, "Failed to acquire latest image", null)
                            captureNode.sendError(RequestFailure(request.requestId, error))
                        }
                    }
                } catch (e: IllegalStateException) {
                    val request = captureNode.currentRequest as PendingCapture?
                    if (request != null) {
                        val error =
                            ImageCaptureException(
                                2, "Failed to acquire latest image", e)
                        // Unlike the null-image path, this one passes the caught exception along
                        // as the cause.
                        captureNode.sendError(RequestFailure(request.requestId, error))
                    }
                }
            }
        }
    }

    /**
     * Shuts the runtime down in order: it releases tracked resources, resets the orientation
     * tracker if one was created, releases cameras through the repository, and only when the
     * repository's future completes does it hand the completer to a DispatchingRunnable on
     * session.executor. The returned string is the tag CallbackToFutureAdapter uses to describe
     * the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val session: CameraRuntime = target as CameraRuntime
        session.resourceTracker.releaseAll()
        // isInitialized is checked so that shutdown does not create a tracker just to disable it,
        // which calling getValue on an unset lazy would do.
        if (session.lazyOrientationTracker.isInitialized()) {
            val tracker: OrientationTracker =
                session.lazyOrientationTracker.getValue() as OrientationTracker
            // Disabling, clearing and resetting lastValue all happen under tracker.lock, so code
            // holding that lock sees either the old state or the fully reset one.
            synchronized(tracker.lock) {
                tracker.orientationListener.disable()
                tracker.listeners.clear()
                tracker.lastValue = -1
            }
        }
        val registry = session.cameraRepository
        // Runs under registry.a. If registry.b is empty, it returns registry.d when set, or else
        // the already completed CompletedFutures.EMPTY. Otherwise it uses registry.d, creating it
        // first if needed, moves every value of registry.b into registry.c, starts release on each
        // camera, and clears registry.b.
        val result =
            synchronized(registry.a) {
                if (registry.b.isEmpty()) {
                    registry.d ?: CompletedFutures.EMPTY
                } else {
                    var future = registry.d
                    if (future == null) {
                        // The future is created once and stored in registry.d, so a second
                        // shutdown during the first one receives the same future.
                        future = CallbackToFutureAdapter.getFuture(DispatchingResolver(5, registry))
                        registry.d = future
                    }
                    registry.c.addAll(registry.b.values)
                    for (camera in registry.b.values as Collection<CameraInternal>) {
                        // Each camera's release future gets a Y1_2 listener built with the
                        // registry and that camera, run on the executor returned by t0_2.j().
                        camera.release().addListener(Y1_2(4, registry, camera), t0_2.j())
                    }
                    // Clearing happens only after the loop so the collection is not changed while
                    // it is being iterated. A later call then takes the empty path and returns
                    // registry.d.
                    registry.b.clear()
                    future
                }
            }
        // The listener runs on session.executor, not on the thread that completes the result
        // future.
        result.addListener(DispatchingRunnable(13, session, completer), session.executor)
        return "CameraX shutdownInternal"
    }

    /**
     * Ignores kind. Under the wrapper's lock, a missing pending listener is only logged as a
     * warning, and completePendingListener is still called in both cases.
     */
    override fun applyFlash() {
        val flashWrapper: FlashWrapper = target as FlashWrapper
        synchronized(flashWrapper.lock) {
            if (flashWrapper.pendingListener == null) {
                CameraLog.warn("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            flashWrapper.completePendingListener()
        }
    }

    /**
     * Kind 9 unpacks a key event reply. Kinds 14 and up decode a channel reply into an Outcome
     * passed to the target callback.
     */
    override fun reply(reply: Any?) {
        when (kind) {
            9 -> {
                // The target is itself a DispatchingCallback, and the responder is that callback's
                // own target, one level further down.
                val callback: DispatchingCallback = target as DispatchingCallback
                // handled stays false when the reply is null or when the JSON lacks a boolean
                // "handled", because getBoolean throws JSONException in that case and only the log
                // runs. Only JSONException is caught.
                var handled = false
                if (reply != null) {
                    try {
                        val json = reply as JSONObject
                        handled = json.getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e(
                            "KeyEventChannel",
                            "Unable to unpack JSON message: $e"
                        )
                    }
                }
                val responder: KeyEventResponder = callback.target as KeyEventResponder
                responder.onKeyEventHandled(handled)
            }
            // A list reply with two or more items is an error: ["code", "msg", null] becomes
            // ChannelError("code", "msg", null) wrapped by FailureFactory. A shorter list such as
            // [null] is success. Any non-list reply, null included, means the channel could not be
            // reached.
            14 -> {
                val channelResult: ReferenceCallback = target as ReferenceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        // Success carries no value, so the callback receives Unit.
                        wrapped = Unit
                    }

                    // Outcome wraps either the failure object or Unit, so the callback decides
                    // success by what is inside it.
                    channelResult.invoke(Outcome(wrapped))
                } else {
                    // The failure names the removeStrongReference channel of the instance manager,
                    // and this Outcome goes to the same callback as a normal reply.
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                "Unable to establish connection on channel: " +
                "'dev.flutter.pigeon.camera_android_camerax." +
                "PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Decodes the reply the same way as kind 14, but for a NewInstanceCallback. The
            // connection failure names the AspectRatioStrategy new-instance channel.
            16 -> {
                val channelResult: NewInstanceCallback = target as NewInstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "AspectRatioStrategy.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding, for an InstanceCallback. The connection failure names the Camera
            // new-instance channel.
            17 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax.Camera." +
                                "pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding. The connection failure names the Camera2CameraControl new-instance
            // channel.
            18 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "Camera2CameraControl.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding. The connection failure names the Camera2CameraInfo new-instance
            // channel.
            19 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "Camera2CameraInfo.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding. The connection failure names the CameraCharacteristics new-instance
            // channel.
            20 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraCharacteristics.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding. The connection failure names the CameraCharacteristicsKey
            // new-instance channel.
            21 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraCharacteristicsKey.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding, for a NewInstanceCallback. The connection failure names the
            // CameraControl new-instance channel.
            22 -> {
                val channelResult: NewInstanceCallback = target as NewInstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraControl.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding, for an InstanceCallback. The connection failure names the CameraInfo
            // new-instance channel.
            23 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraInfo.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding, for a NewInstanceCallback. The connection failure names the
            // CameraIntegerRange new-instance channel.
            24 -> {
                val channelResult: NewInstanceCallback = target as NewInstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraIntegerRange.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding, for an InstanceCallback. The connection failure names the
            // CameraPermissionsError new-instance channel.
            26 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraPermissionsError.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            // Same decoding. The connection failure names the CameraSelector new-instance channel.
            27 -> {
                val channelResult: InstanceCallback = target as InstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraSelector.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
            else -> {
                // Every kind not listed above lands here and is decoded as a NewInstanceCallback
                // reply whose connection failure names the CameraSize channel.
                val channelResult: NewInstanceCallback = target as NewInstanceCallback
                var wrapped: Any
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val details = reply[2] as String?
                        val error =
                            ChannelError(
                                code, message, details)
                        wrapped = FailureFactory.create(error)
                    } else {
                        wrapped = Unit
                    }

                    channelResult.invoke(Outcome(wrapped))
                } else {
                    val error =
                        ChannelFailures.create(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.camera_android_camerax." +
                                "CameraSize.pigeon_newInstance'.",
                            ""
                        )
                    channelResult.invoke(
                        Outcome(
                            error))
                }
            }
        }
    }

    /**
     * Both branches return the insets unchanged, so none are consumed and they still reach later
     * handlers.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val panel: PanelController = target as PanelController
                // Lifts the panel above the larger of the keyboard and navigation bar insets.
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                val imeHeight: Int = imeInsets.bottom
                val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val navHeight: Int = navInsets.bottom
                // With a keyboard inset of 300 and a navigation bar of 48, the panel moves up by
                // 300. With the keyboard closed, it moves up by 48. The negative sign moves the
                // view up.
                val translationValue: Float = -Math.max(imeHeight, navHeight).toFloat()
                panel.panelView.setTranslationY(translationValue)
            }
            else -> {
                val decorView: View = target as View
                // A static read of H5PayActivity; the value is not used.
                H5PayActivity.j
                // Left and right padding are forced to zero, and top and bottom are replaced by
                // the system window insets, overwriting any padding set earlier on the view.
                decorView.setPadding(0, insets.systemWindowInsetTop, 0, insets.systemWindowInsetBottom)
            }
        }
        return insets
    }
}
