package app.dispatch

import analytics.EventCallback
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.MotionEvent
import androidx.camera.camera2.pipe.compat.p0_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.exoplayer.D_2
import androidx.media3.exoplayer.Z_2
import androidx.media3.exoplayer.x_2
import audio.AudioServices
import capture.AudioCapture
import capture.AudioCaptureState
import cleanup.CleanupTask
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerImpl
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import completion.CompleterHolder
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerHandler
import io.trtc.tuikit.atomicx.audiorecorder.audiorecordercore.AudioRecorderSignatureChecker
import jobs.ScheduledJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import logging.LogHelper
import media.HandlerWrapper
import media.Logger
import media.StateUpdate
import media.SystemInfo
import pending.PendingCall
import posting.CallbackTask
import recreation.ActivityRecreation
import recreation.RecreationCallbacks
import sync.CountdownTask
import tasks.QueuedTask
import tasks.RunOnceHolder
import updates.UpdateTask

/**
 * Runs one of several tasks, picked by [opcode], against [target].
 */
class DispatchRunnable(val opcode: Int, val target: Any?) : Runnable {
    /**
     * Secondary constructors fix the opcode: this one always selects opcode 20 and keeps the
     * holder as the target, so running it performs only that branch's cast.
     */
    constructor(target: TaggedHolder, reserved: Boolean) : this(20, target)
    /**
     * Selects opcode 8 with the player as the target; the int argument is not stored.
     */
    constructor(player: D_2, ts: Int) : this(8, player)
    /**
     * Selects opcode 9, but only the child is stored as the target; the player argument is not
     * kept.
     */
    constructor(player: D_2, child: Z_2) : this(9, child)


    /**
     * Each run performs exactly one branch, chosen by opcode. A target of the wrong type fails
     * with ClassCastException at the cast. Any opcode outside 0 to 28, including negative values,
     * reaches the final else branch.
     */
    override fun run() {
        when (opcode) {
            // Completes the held future successfully with a null result.
            0 -> (((target as CompleterHolder).completer as CallbackToFutureAdapter.Completer<Any?>).set(null))
            1 -> ((target as androidx.camera.camera2.pipe.compat.z_2).a.cancel(null))
            2 -> ((target as p0_2).e.cancel(null))
            3 -> {
                val owner = target as androidx.camera.camera2.pipe.internal.b_2
                // runBlocking holds the calling thread until the coroutine built from the owner
                // has finished.
                runBlocking(block = androidx.camera.camera2.pipe.internal.a_2(owner, null))
            }
            4 -> {
                val host = target as androidx.compose.ui.contentcapture.g_2
                if (host.e()) {
                    android.os.Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        host.a.p(true)
                        val semanticsChanges = host.l_2
                        val longs = semanticsChanges.b
                        val metadata = semanticsChanges.a
                        // The scan stops at metadata.size - 2, so the last metadata word is never
                        // read. With fewer than two words, lastIndex is negative and the whole
                        // change scan is skipped, although the appear-event step below still runs.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var word = metadata[i]
                                // Words that fail this mask test are skipped whole. Otherwise
                                // their eight bytes are examined one by one, lowest byte first.
                                if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                    // The result is 8 for every word before lastIndex and 7 for
                                    // the word at lastIndex. For example, when i equals lastIndex,
                                    // (0).inv() is -1, -1 ushr 31 is 1, and 8 - 1 gives 7. When i
                                    // is below lastIndex, the inverted difference is non-negative,
                                    // so the shift gives 0 and the count stays 8.
                                    val updatesRemaining = 8 - (i - lastIndex).inv().ushr(31)
                                    for (bit in 0 until updatesRemaining) {
                                        // Only bytes below 128, meaning the top bit is clear,
                                        // select an entry. Other bytes are passed over.
                                        if ((word and 0xffL) < 128L) {
                                            // Entries are laid out eight per metadata word. For
                                            // example, word 2 and byte 5 read longs[2 * 8 + 5],
                                            // which is longs[21].
                                            val semanticsId = longs[i shl 3 or bit]
                                            // An id that passes this check is added once as a
                                            // VIEW_DISAPPEAR item, together with a signal on
                                            // host.h. Ids that fail the check add nothing.
                                            if (!host.d().a(semanticsId)) {
                                                host.d.add(
                                                    androidx.compose.ui.contentcapture.h_2(
                                                        semanticsId, host.k, androidx.compose.ui.contentcapture.i_2.VIEW_DISAPPEAR, null
                                                    )
                                                )
                                                host.h.i(Unit)
                                            }
                                        }
                                        // Shifts the next byte down into the low eight bits for
                                        // the next comparison.
                                        word = word shr 8
                                    }
                                    // Only the final word yields a count other than 8, so this
                                    // ends the scan after the last word that had a match.
                                    if (updatesRemaining != 8) break
                                }
                                // Stops after lastIndex in the case where that word failed the
                                // mask test and so never reached the break above.
                                if (i == lastIndex) break
                                i++
                            }
                        }
                        android.os.Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            // Runs in its own trace section, nested inside the outer one. The
                            // finally block closes the inner section even if this call throws.
                            host.g(host.a.semanticsOwner.a(), host.m_2)
                        } finally {
                            android.os.Trace.endSection()
                        }
                        host.b(host.d())
                        host.k()
                        // The flag is cleared only after the disappear events, the appear events
                        // and the calls that follow all return. If any of them throws, the flag
                        // keeps its previous value.
                        host.n = false
                    } finally {
                        android.os.Trace.endSection()
                    }
                }
            }
            5 -> {
                val host = target as androidx.compose.ui.platform.y_2
                // The flag is cleared before the checks, so it is already false even when the
                // following lines throw.
                host.T0 = false
                // A null pending event throws NullPointerException here, before the hover-exit
                // check.
                val event = host.L0!!
                // Any pending event other than a hover exit is an error.
                if (event.actionMasked != MotionEvent.ACTION_HOVER_EXIT) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                // Receives the same hover-exit event that the check above has just validated.
                host.B(event)
            }
            6 -> {
                val owner = target as androidx.compose.ui.platform.H_2
                // Each step has its own trace section, closed in a finally block, so an exception
                // cannot leave a section open. The flag at the end is reset only if both steps
                // succeed.
                android.os.Trace.beginSection("measureAndLayout")
                try {
                    owner.d.p(true)
                } finally {
                    android.os.Trace.endSection()
                }
                android.os.Trace.beginSection("checkForSemanticsChanges")
                try {
                    owner.m()
                } finally {
                    android.os.Trace.endSection()
                }
                owner.I = false
            }
            7 -> {
                val host = target as x_2
                val stateHolder = host.C
                val appContext: Context = host.e
                SystemInfo.label
                val audioSessionId = AudioServices.getAudioManager(appContext).generateAudioSessionId()
                // generateAudioSessionId returns AudioManager.ERROR on failure; that case is stored
                // as 0.
                val sessionId = if (audioSessionId == AudioManager.ERROR) 0 else audioSessionId
                // The state is written before the update is posted, so the holder already carries
                // the new id even if the post below is skipped.
                stateHolder.state = sessionId
                val update = StateUpdate(stateHolder, sessionId, 0)
                val handlerWrapper = stateHolder.handlerWrapper as HandlerWrapper
                // The update is posted only while the handler's looper thread is alive. If that
                // thread has ended, the update is dropped and the stored state stays as written.
                if (handlerWrapper.handler.looper.thread.isAlive) {
                    handlerWrapper.post(update)
                }
            }
            8 -> {
                val player = target as D_2
                val client = player.w
                val typedEvent = EventCallback(4)
                client.sendEvent(client.newEventTime(), 1034, typedEvent)
            }
            9 -> {
                val child = target as Z_2
                try {
                    // The empty synchronized block takes and releases the child's monitor before
                    // delivery begins.
                    synchronized(child) {}
                    try {
                        child.a.c(child.c, child.d)
                    } finally {
                        // Runs whether delivery succeeds or throws, so this call always follows
                        // the delivery attempt.
                        child.a(true)
                    }
                } catch (error: androidx.media3.exoplayer.i_2) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
                    throw RuntimeException(error)
                }
            }
            10 -> (target as DeferredAction).perform()
            11 -> {
                val holder = target as CountdownTask
                synchronized(holder.lock) {
                    // A cancelled countdown ignores every run and does not decrement the count.
                    if (holder.cancelled) return
                    holder.pendingCount -= 1L
                    // Each run removes one pending unit. For example, a count of 3 needs three
                    // runs: the first two return here with counts 2 and 1, and the third reaches 0
                    // and completes.
                    if (holder.pendingCount > 0L) return
                    // A run after completion drives the count to -1 and records an
                    // IllegalStateException instead of completing again. The nested lock is the
                    // same monitor already held, and JVM monitors are reentrant.
                    if (holder.pendingCount < 0L) {
                        val error = IllegalStateException()
                        synchronized(holder.lock) {
                            holder.failure = error
                        }
                    } else holder.complete()
                }
            }
            12 -> (target as com.google.android.material.timepicker.e_2).f()
            13 -> TUILiveBattleManagerImpl.f(target as TUILiveBattleManagerImpl)
            14 -> TUILiveConnectionManagerImpl.h(target as TUILiveConnectionManagerImpl)
            15 -> TUILiveLayoutManagerImpl.a(target as TUILiveLayoutManagerImpl)
            16 -> TUIRoomEngineImpl.x(target as TUIRoomDefine.ActionCallback)
            17 -> {
                val holder = target as RunOnceHolder
                val pending = holder.runnable
                if (pending != null) {
                    // The stored runnable is cleared only after it returns. If it throws, it stays
                    // stored and is run again on the next dispatch.
                    pending.run()
                    holder.runnable = null
                }
            }
            18 -> QueuedTask.process(target as QueuedTask)
            19 -> {
                val source = target as AudioCapture
                val state = source.state
                if (state == AudioCaptureState.STARTED) {
                    // The state becomes CONFIGURED before stopInternal runs, so code reached from
                    // that call already sees the new state. States other than STARTED and RELEASED
                    // do nothing.
                    source.setState(AudioCaptureState.CONFIGURED)
                    source.stopInternal()
                } else if (state == AudioCaptureState.RELEASED) {
                    LogHelper.warn("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
                }
            }
            // Nothing to run; only checks that the target is a non-null TaggedHolder.
            20 -> target as TaggedHolder
            21 -> {
                val audioSource = (target as AudioCaptureHandle).audioCapture
                // The flag is always set, but it is applied at once only in the STARTED state. In
                // other states it stays set on the capture object.
                audioSource.pendingUpdate = true
                if (audioSource.state == AudioCaptureState.STARTED) audioSource.applyPendingUpdate()
            }
            22 -> {
                val host = target as Activity
                // A finishing activity is neither relaunched nor recreated.
                if (host.isFinishing) return
                val mainHandler = ActivityRecreation.mainHandler
                val relaunchMethod = ActivityRecreation.relaunchMethod
                // From P on, recreate() is always used directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    val needsRelaunchCall = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                    // Tries to relaunch through the activity thread; any failure falls back to recreate().
                    val recreated = run attempt@{
                        // On O and O_MR1 the relaunch path needs the relaunch method; without it
                        // recreate() is used.
                        if (needsRelaunchCall && relaunchMethod == null) return@attempt false
                        // The relaunch attempt requires at least one of the two stop hooks. With
                        // neither present, it falls back to recreate().
                        if (ActivityRecreation.stopHook == null && ActivityRecreation.legacyStopHook == null) return@attempt false
                        try {
                            // Both reflective reads must produce non-null values; a null from
                            // either one gives up the attempt and falls back to recreate().
                            val oldToken = ActivityRecreation.tokenField.get(host) ?: return@attempt false
                            val activityThread = ActivityRecreation.mainThreadField.get(host) ?: return@attempt false
                            val app = host.application
                            val lifecycleCallbacks = RecreationCallbacks(host)
                            // The callbacks are registered before the relaunch starts, so they can
                            // observe the new instance. The task posted next carries the old token
                            // for them.
                            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                            mainHandler.post(CallbackTask(7, lifecycleCallbacks, oldToken))
                            try {
                                if (needsRelaunchCall) {
                                    relaunchMethod.invoke(
                                        activityThread, oldToken, null, null, 0, false, null, null, false, false,
                                    )
                                } else host.recreate()
                            } finally {
                                // Posted in finally, so the cleanup task is queued with the
                                // application and callbacks whether the relaunch call returns or
                                // throws.
                                mainHandler.post(CleanupTask(5, app, lifecycleCallbacks))
                            }
                            true
                        } catch (error: Throwable) {
                            // Any throwable during the attempt, including failures in reflection
                            // or invoke, leads to the plain recreate() call below.
                            false
                        }
                    }
                    if (!recreated) {
                        host.recreate()
                    }
                } else host.recreate()
            }
            23 -> (target as ScheduledJob).execute()
            24 -> (target as PendingCall).call()
            25 -> (target as UpdateTask).runUpdate()
            26 -> (target as io.flutter.plugin.platform.r_2).e(false)
            27 -> ImageEditView.a(target as ImageEditView)
            28 -> AlbumPickerHandler.b(target as AlbumPickerHandler)
            else -> AudioRecorderSignatureChecker.a(target as AudioRecorderSignatureChecker)
        }
    }
}
