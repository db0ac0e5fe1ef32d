/*
 * Robolectric tests for DispatchRunnable, built from an opcode and a target and run once on the
 * calling thread. The opcode decides what run does to the target. Each test prepares a target,
 * runs it, and then checks the target's recorded calls, its state, the looper's posted work or the
 * log. Two tests pass the target first, and one uses a boolean as the second argument.
 * FailingSessionAudioManager lets one test see a failed audio session id.
 */
package app.dispatch

import android.app.Activity
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import androidx.camera.camera2.pipe.compat.p0_2
import androidx.camera.camera2.pipe.compat.z_2
import androidx.camera.camera2.pipe.internal.b_2
import androidx.compose.ui.contentcapture.g_2
import androidx.compose.ui.contentcapture.i_2
import androidx.compose.ui.platform.ComposeHost
import androidx.compose.ui.platform.H_2
import androidx.compose.ui.platform.y_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.exoplayer.D_2
import androidx.media3.exoplayer.Z_2
import androidx.media3.exoplayer.x_2
import capture.AudioCapture
import capture.AudioCaptureState
import com.google.android.material.timepicker.e_2
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import completion.CompleterHolder
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerHandler
import io.trtc.tuikit.atomicx.audiorecorder.audiorecordercore.AudioRecorderSignatureChecker
import jobs.ScheduledJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import media.HandlerWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import pending.PendingCall
import sync.CountdownTask
import tasks.QueuedTask
import tasks.RunOnceHolder
import updates.UpdateTask

@Implements(AudioManager::class)
class FailingSessionAudioManager {
    @Implementation
    fun generateAudioSessionId() = -1
}

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Builds the runnable and runs it immediately on the test thread.
     */
    private fun run(opcode: Int, target: Any?) = DispatchRunnable(opcode, target).run()

    @Test
    fun completesFutureCancelsScopesAndRunsCameraTask() {
        var holder: CompleterHolder? = null
        // The completer is captured into the holder, and opcode 0 completes the future with null.
        val future = CallbackToFutureAdapter.getFuture<Any?> { holder = CompleterHolder(it); "t" }
        run(0, holder)
        assertTrue(future.isDone)
        assertNull(future.get())
        val first = CoroutineScope(Job())
        val second = CoroutineScope(Job())
        // Opcodes 1 and 2 cancel the coroutine scopes their targets were built with, so neither
        // scope stays active.
        run(1, z_2(first))
        run(2, p0_2(second))
        assertFalse(first.isActive || second.isActive)
        val owner = b_2()
        run(3, owner)
        assertEquals(1, owner.runs)
    }

    @Test
    fun contentCaptureQueuesDisappearEventsThenAppearEvents() {
        // The starting ids are 1 to 10. The new semantics ids drop 1 and 10 and add 11, giving two
        // disappear events followed by one appear event.
        val view = ComposeHost(LongArray(10) { it + 1L })
        val host = g_2(view, true)
        view.semanticsOwner.ids = longArrayOf(2, 3, 4, 5, 6, 7, 8, 9, 11)
        run(4, host)
        val events = host.d.map { it.id to it.type }
        assertEquals(listOf(1L to i_2.VIEW_DISAPPEAR, 10L to i_2.VIEW_DISAPPEAR, 11L to i_2.VIEW_APPEAR), events)
        // A target built with false gets no events from opcode 4.
        assertTrue(host.h.channel.tryReceive().isSuccess)
        assertFalse(host.n)
        val disabled = g_2(view, false)
        run(4, disabled)
        assertTrue(disabled.n && disabled.d.isEmpty())
    }

    @Test
    fun hoverExitIsDispatchedAndAnyOtherPendingEventThrows() {
        // Opcode 5 dispatches a pending hover-exit event. A pending hover-move event instead
        // throws IllegalStateException and is not dispatched.
        val exit = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, 0f, 0f, 0)
        val view = y_2(exit)
        run(5, view)
        assertEquals(listOf(exit), view.dispatched)
        assertFalse(view.T0)
        val move = y_2(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0f, 0f, 0))
        assertThrows(IllegalStateException::class.java) { run(5, move) }
        assertTrue(move.dispatched.isEmpty())
        assertFalse(move.T0)
    }

    @Test
    fun layoutRunsBeforeSemanticsCheck() {
        val owner = H_2(ComposeHost(LongArray(0)))
        // Opcode 6 asks for layout first and only then for the semantics check.
        run(6, owner)
        assertEquals(listOf("layout", "semantics"), owner.d.asked)
        assertFalse(owner.I)
    }

    /**
     * Builds a holder whose handler posts to the given player thread.
     */
    private fun sessionHolder(thread: HandlerThread) = x_2.Holder(HandlerWrapper(Handler(thread.looper)))

    @Test
    fun newAudioSessionIdIsStoredAndPostedOnlyWhileThreadLives() {
        val thread = HandlerThread("player").apply { start() }
        val holder = sessionHolder(thread)
        val player = x_2(RuntimeEnvironment.getApplication(), holder)
        // Opcode 7 stores a new positive session id and posts it to the player thread, where it is
        // delivered once that looper idles.
        run(7, player)
        shadowOf(thread.looper).idle()
        assertTrue(holder.state > 0)
        assertEquals(listOf(holder.state), holder.delivered)
        // After the thread quits, a second run still stores a fresh id, but its post is never
        // delivered, so only the first id arrives.
        thread.quit()
        thread.join()
        run(7, player)
        assertEquals(1, holder.delivered.size)
        assertTrue(holder.state != holder.delivered[0])
    }

    @Test
    @Config(shadows = [FailingSessionAudioManager::class])
    fun failedAudioSessionIdIsStoredAsZero() {
        val thread = HandlerThread("player").apply { start() }
        val holder = sessionHolder(thread)
        holder.state = 5
        // With the shadow returning -1, the stored and delivered id becomes 0, replacing the
        // earlier 5.
        run(7, x_2(RuntimeEnvironment.getApplication(), holder))
        shadowOf(thread.looper).idle()
        assertEquals(listOf(0), holder.delivered)
        assertEquals(0, holder.state)
    }

    @Test
    fun playerConstructorSendsAnalyticsEvent1034() {
        val player = D_2()
        // With the target first and 0 second, exactly one event numbered 1034 of type 4 is sent.
        DispatchRunnable(player, 0).run()
        assertEquals(1034, player.w.sent.single().first)
        assertEquals(4, player.w.sent.single().second.type)
    }

    @Test
    fun messageIsDeliveredThenMarkedProcessedAndErrorsAreLoggedAndRethrown() {
        val seen = ArrayList<Any?>()
        val message = Z_2({ type, payload -> seen.addAll(listOf(type, payload)) }, 3, "p")
        // A message target is delivered with its type 3 and payload, and only then marked
        // processed.
        DispatchRunnable(D_2(), message).run()
        assertEquals(listOf(3, "p"), seen)
        assertTrue(message.processed)
        val failing = Z_2({ _, _ -> throw androidx.media3.exoplayer.i_2("boom") }, 0, null)
        // A failing delivery still marks the message processed. It logs one error under
        // ExoPlayerImplInternal and rethrows the failure wrapped in a RuntimeException.
        val error = assertThrows(RuntimeException::class.java) { DispatchRunnable(D_2(), failing).run() }
        assertTrue(error.cause is androidx.media3.exoplayer.i_2)
        assertTrue(failing.processed)
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ExoPlayerImplInternal").single().type)
    }

    @Test
    fun handOffOpcodesPassTargetToItsMethod() {
        var calls = 0
        val timePicker = e_2()
        val battle = TUILiveBattleManagerImpl()
        val connection = TUILiveConnectionManagerImpl()
        val layout = TUILiveLayoutManagerImpl()
        val platform = io.flutter.plugin.platform.r_2()
        val editView = ImageEditView()
        val picker = AlbumPickerHandler()
        val checker = AudioRecorderSignatureChecker()
        // Six opcodes run a plain callback, each adding one to calls: 10, 16, 18, 23, 24 and 25.
        run(10, DeferredAction { calls++ })
        run(12, timePicker)
        run(13, battle)
        run(14, connection)
        run(15, layout)
        run(16, TUIRoomDefine.ActionCallback { calls++ })
        run(18, QueuedTask { calls++ })
        run(23, ScheduledJob { calls++ })
        run(24, PendingCall { calls++ })
        run(25, UpdateTask { calls++ })
        run(26, platform)
        run(27, editView)
        run(28, picker)
        // Opcodes 12 to 15 and 26 to 29 each reach their target once. Opcode -1 with the checker
        // reaches it again, so its count ends at 2, and the platform target records a single
        // false.
        run(29, checker)
        run(-1, checker)
        assertEquals(6, calls)
        assertEquals(listOf(1, 1, 1, 1, 1, 1, 2), listOf(timePicker.calls, battle.calls, connection.calls, layout.calls, editView.calls, picker.calls, checker.calls))
        assertEquals(listOf(false), platform.flags)
    }

    @Test
    fun countdownCompletesAtZeroFailsBelowZeroAndSkipsWhenCancelled() {
        // A countdown from 2 completes on the second run. A third run would go below zero and
        // stores an IllegalStateException as the failure.
        val countdown = CountdownTask(2)
        run(11, countdown)
        assertFalse(countdown.completed)
        run(11, countdown)
        assertTrue(countdown.completed)
        assertNull(countdown.failure)
        run(11, countdown)
        assertTrue(countdown.failure is IllegalStateException)
        // A cancelled countdown is left at 1 and never completes.
        val cancelled = CountdownTask(1, cancelled = true)
        run(11, cancelled)
        assertEquals(1L, cancelled.pendingCount)
        assertFalse(cancelled.completed)
    }

    @Test
    fun heldRunnableRunsOnceAndIsClearedAfterItReturns() {
        var runs = 0
        // Opcode 17 runs the held runnable and clears it only after it returns, so a second run
        // does nothing. If the runnable throws, the exception escapes and the runnable stays held.
        val holder = RunOnceHolder { runs++ }
        run(17, holder)
        run(17, holder)
        assertEquals(1, runs)
        assertNull(holder.runnable)
        val throwing = RunOnceHolder { throw IllegalStateException() }
        assertThrows(IllegalStateException::class.java) { run(17, throwing) }
        assertTrue(throwing.runnable != null)
    }

    @Test
    fun audioCaptureStopsWhenStartedWarnsWhenReleasedAndAppliesUpdatesOnlyWhenStarted() {
        val capture = AudioCapture()
        // Opcode 21 always marks a pending update, but applies it only once the capture is
        // STARTED.
        run(21, AudioCaptureHandle(capture))
        assertTrue(capture.pendingUpdate)
        assertEquals(0, capture.appliedUpdates)
        capture.setState(AudioCaptureState.STARTED)
        run(21, AudioCaptureHandle(capture))
        assertEquals(1, capture.appliedUpdates)
        // Opcode 19 stops a started capture, moving it to CONFIGURED. On a released capture it
        // does not stop; it logs one warning under AudioSource.
        run(19, capture)
        assertEquals(AudioCaptureState.CONFIGURED, capture.state)
        assertEquals(1, capture.stops)
        capture.setState(AudioCaptureState.RELEASED)
        run(19, capture)
        assertEquals(AudioCaptureState.RELEASED, capture.state)
        assertEquals(1, capture.stops)
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("AudioSource").single().type)
    }

    @Test
    fun holderConstructorOnlyChecksTargetType() {
        // With the target first, a TaggedHolder and a boolean construct without error. Opcode 20
        // with a string throws ClassCastException.
        DispatchRunnable(TaggedHolder(0), true).run()
        assertThrows(ClassCastException::class.java) { run(20, "not a holder") }
    }

    @Test
    fun activityIsRecreatedUnlessFinishing() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val first = controller.get()
        // Opcode 22 recreates the activity, so a new instance exists once the main looper idles. A
        // finishing activity is left in place.
        run(22, first)
        shadowOf(Looper.getMainLooper()).idle()
        val second = controller.get()
        assertTrue(first !== second)
        second.finish()
        run(22, second)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(second, controller.get())
    }
}
