/*
 * Robolectric tests for DispatchingCallback, which is built from an integer kind and a target. The
 * kind selects what each callback method does to that target. Each test builds one or more
 * handlers, drives a single callback method such as accept, handleRequest, reply,
 * onImageAvailable, applyFlash or onApplyWindowInsets, and then checks the target's recorded
 * state. The only thing the tests share is the Robolectric application context.
 */
package app.channel.dispatch

import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Range
import android.util.Size
import android.view.View
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import camera.CameraRuntime
import camera.CountingImageReader
import camera.OrientationTracker
import capture.PendingCapture
import com.google.common.collect.L_2
import cues.CueSampleWriter
import cues.TimedCues
import flash.FlashWrapper
import keyevents.KeyEventResponder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import outcome.Outcome
import pigeon.ChannelError
import pigeon.InstanceCallback
import pigeon.InstanceManager
import pigeon.NewInstanceCallback
import pigeon.ProxyApi
import pigeon.ProxyApiRegistrar
import pigeon.ProxyInstance
import pigeon.ReferenceCallback
import pipeline.CaptureStage
import results.Failure

@RunWith(RobolectricTestRunner::class)
class DispatchingCallbackTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cueBatchesAreStoredAndOutputOnlyFromTheOutputStart() {
        // The output start is 5_000_000 µs. Both cues are stored as samples. Only the one at 4 s,
        // whose 1 s duration reaches the 5 s start, is also output; the cue at 3 s ends at 4 s.
        val writer = CueSampleWriter(5_000_000)
        val consumer = DispatchingCallback(7, writer)
        consumer.accept(TimedCues(listOf("a"), 3_000_000, 1_000_000))
        consumer.accept(TimedCues(listOf("b"), 4_000_000, 1_000_000))
        assertEquals(listOf(3_000_000L, 4_000_000L), writer.samples.map { it.timeUs })
        assertEquals(listOf(4_000_000L), writer.output.map { it.timeUs })
        // -9223372036854775807 is -Long.MAX_VALUE, the unset-time marker that MediaUtil passes
        // through unchanged. With it as the output start, a cue at time 0 is output.
        val unset = CueSampleWriter(-9223372036854775807L)
        DispatchingCallback(7, unset).accept(TimedCues(listOf("c"), 0, 1))
        assertEquals(1, unset.output.size)
        // Kind 1 with a list builder adds the very batch object, checked by identity, rather than
        // an equal copy.
        val builder = L_2<Any?>()
        val batch = TimedCues(listOf("d"), 0, 1)
        DispatchingCallback(1, builder).accept(batch)
        assertSame(batch, builder.values.single())
    }

    @Test
    fun requestsAddInstancesAndReplyNullOrTheWrappedError() {
        val manager = InstanceManager()
        val api = ProxyApi(ProxyApiRegistrar(manager))
        val replies = mutableListOf<Any?>()
        // Kind 15 registers a proxy instance for the api under id 1. Kind 25 registers Range(3, 7)
        // under id 2, and kind 0 registers Size(640, 480) under id 3. Each of these requests
        // replies with a one-element list holding null.
        DispatchingCallback(15, api).handleRequest(listOf(1L)) { replies.add(it) }
        DispatchingCallback(25, api).handleRequest(listOf(2L, 3L, 7L)) { replies.add(it) }
        DispatchingCallback(0, api).handleRequest(listOf(3L, 640L, 480L)) { replies.add(it) }
        // This fourth request names id 1 again, which kind 15 already filled. Its reply is an
        // error list whose first element is the exception's simple class name.
        DispatchingCallback(0, api).handleRequest(listOf(1L, 1L, 1L)) { replies.add(it) }
        assertEquals(List(3) { listOf(null) }, replies.take(3))
        assertSame(api, (manager.instances[1L] as ProxyInstance).api)
        assertEquals(Range(3, 7), manager.instances[2L])
        assertEquals(Size(640, 480), manager.instances[3L])
        assertEquals("IllegalArgumentException", (replies[3] as List<*>)[0])
    }

    @Test
    fun repliesBecomeFailureSuccessOrAChannelErrorNamingTheChannel() {
        val outcomes = mutableListOf<Outcome>()
        val callback = object : ReferenceCallback, NewInstanceCallback, InstanceCallback {
            override fun invoke(result: Outcome) { outcomes.add(result) }
        }
        val channels = mutableSetOf<String?>()
        // The 15 handlers, kinds 14 to 27 plus 99, each behave the same way. A three-element reply
        // becomes a Failure carrying that code, message and details. A list holding null becomes
        // success with Unit. A null reply becomes a Failure with code channel-error.
        for (kind in (14..27) + 99) {
            val handler = DispatchingCallback(kind, callback)
            handler.reply(listOf("bad", "went wrong", "why"))
            handler.reply(listOf<Any?>(null))
            handler.reply(null)
            val (failure, success, missing) = outcomes.takeLast(3).map { it.value }
            val error = (failure as Failure).exception as ChannelError
            assertEquals(listOf("bad", "went wrong", "why"), listOf(error.code, error.message, error.details))
            assertSame(Unit, success)
            val channelError = (missing as Failure).exception as ChannelError
            assertEquals("channel-error", channelError.code)
            channels.add(channelError.message)
        }
        // The 15 kinds give only 13 distinct channel-error messages, so some kinds name the same
        // channel.
        assertEquals(13, channels.size)
    }

    @Test
    fun keyEventResponderLearnsWhetherTheReplySaysHandled() {
        val answers = mutableListOf<Boolean>()
        // A kind 9 handler wrapping another kind 9 handler still reaches the responder. Only a
        // boolean true under handled counts as handled; a non-boolean value or a null reply yields
        // false.
        val handler = DispatchingCallback(9, DispatchingCallback(9, KeyEventResponder { answers.add(it) }))
        handler.reply(JSONObject("{\"handled\":true}"))
        handler.reply(JSONObject("{\"handled\":\"maybe\"}"))
        handler.reply(null)
        assertEquals(listOf(true, false, false), answers)
    }

    /**
     * Builds a reader whose acquireLatestImage returns, or throws, whatever the given lambda does.
     */
    private fun reader(acquire: () -> AutoCloseable?) = object : ImageReaderProxy {
        override fun acquireLatestImage() = acquire()
    }

    @Test
    fun imagesAreCountedProcessedOrFailTheCurrentRequest() {
        val image = AutoCloseable {}
        val counting = CountingImageReader()
        // Kind 4 counts every acquired image and keeps a reference to it.
        DispatchingCallback(4, counting).onImageAvailable(reader { image })
        assertEquals(1, counting.imageCount)
        assertSame(image, counting.images.single())
        val stage = CaptureStage()
        val node = DispatchingCallback(1, stage)
        node.onImageAvailable(reader { image })
        // While no request is current, a null image is ignored, so no error is recorded.
        node.onImageAvailable(reader { null })
        assertSame(image, stage.images.single())
        assertTrue(stage.errors.isEmpty())
        stage.currentRequest = PendingCapture(42)
        // Once request 42 is current, a null image and a throwing reader each fail that request
        // with error code 2. In the thrown case the exception is kept as the cause.
        node.onImageAvailable(reader { null })
        node.onImageAvailable(reader { throw IllegalStateException("closed") })
        assertEquals(listOf(42, 42), stage.errors.map { it.requestId })
        assertEquals(listOf(2, 2), stage.errors.map { it.error.code })
        assertTrue(stage.errors[1].error.cause is IllegalStateException)
    }

    @Test
    fun shutdownReleasesEachCameraOnceAndResolvesWhenTheyAreReleased() {
        // An accelerometer is registered so the tracker's listener can be enabled and its later
        // removal checked.
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val runtime = CameraRuntime(context) { it.run() }
        var closed = false
        runtime.resourceTracker.resources.add(AutoCloseable { closed = true })
        val tracker = runtime.lazyOrientationTracker.getValue() as OrientationTracker
        tracker.orientationListener.enable()
        tracker.listeners.add {}
        tracker.lastValue = 90
        var releases = 0
        lateinit var release: CallbackToFutureAdapter.Completer<Any?>
        // This camera counts its releases and exposes its completer, so the test decides when the
        // release finishes.
        runtime.cameraRepository.b["0"] = CameraInternal {
            releases++
            CallbackToFutureAdapter.getFuture { release = it; "release" }
        }
        // Two shutdown requests release the camera only once, and neither future completes until
        // that single release is set.
        val first = CallbackToFutureAdapter.getFuture(DispatchingCallback(0, runtime))
        val second = CallbackToFutureAdapter.getFuture(DispatchingCallback(0, runtime))
        assertTrue(closed)
        assertTrue(sensors.listeners.isEmpty())
        assertTrue(tracker.listeners.isEmpty())
        assertEquals(-1, tracker.lastValue)
        assertEquals(1, releases)
        assertFalse(first.isDone || second.isDone)
        release.set(null)
        assertTrue(first.isDone && second.isDone)
        // With no camera and a tracker that was never created, shutdown completes at once and
        // leaves the tracker uncreated.
        val idle = CameraRuntime(context) { it.run() }
        assertTrue(CallbackToFutureAdapter.getFuture(DispatchingCallback(0, idle)).isDone)
        assertFalse(idle.lazyOrientationTracker.isInitialized())
    }

    @Test
    fun screenFlashCompletesThePendingListenerAndWarnsWithoutOne() {
        // The first applyFlash completes the pending listener without logging. The second finds no
        // listener, runs nothing, and logs one entry under ScreenFlashWrapper.
        var completed = 0
        val wrapper = FlashWrapper().apply { pendingListener = Runnable { completed++ } }
        val flash = DispatchingCallback(0, wrapper)
        flash.applyFlash()
        assertTrue(ShadowLog.getLogsForTag("ScreenFlashWrapper").isEmpty())
        flash.applyFlash()
        assertEquals(1, completed)
        assertEquals(1, ShadowLog.getLogsForTag("ScreenFlashWrapper").size)
    }

    private fun insets(vararg types: Pair<Int, Insets>) =
        WindowInsetsCompat.Builder().apply { types.forEach { setInsets(it.first, it.second) } }.build()

    @Test
    fun insetsLiftThePanelOrPadTheDecorViewAndComeBackUnchanged() {
        val panel = View(context)
        val lift = DispatchingCallback(0, PanelController(panel))
        // With a 900 px keyboard and a 120 px navigation bar the panel is moved up 900. With the
        // bar alone it is moved up 120. The insets object comes back unchanged.
        val nav = WindowInsetsCompat.Type.navigationBars() to Insets.of(0, 0, 0, 120)
        val withKeyboard = insets(WindowInsetsCompat.Type.ime() to Insets.of(0, 0, 0, 900), nav)
        assertSame(withKeyboard, lift.onApplyWindowInsets(panel, withKeyboard))
        assertEquals(-900f, panel.translationY)
        lift.onApplyWindowInsets(panel, insets(nav))
        assertEquals(-120f, panel.translationY)
        val decor = View(context)
        // Kind 1 pads the decor view with 60 at the top from the status bar and 120 at the bottom
        // from the navigation bar, and returns the same insets.
        val bars = insets(WindowInsetsCompat.Type.statusBars() to Insets.of(0, 60, 0, 0), nav)
        assertSame(bars, DispatchingCallback(1, decor).onApplyWindowInsets(decor, bars))
        assertEquals(listOf(0, 60, 0, 120), listOf(decor.paddingLeft, decor.paddingTop, decor.paddingRight, decor.paddingBottom))
    }
}
