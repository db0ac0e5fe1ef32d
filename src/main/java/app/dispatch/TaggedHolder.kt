/*
 * Packs many unrelated roles into one class: the integer kind, fixed by the constructor, picks the
 * role, and the two untyped slots first and second hold that role's collaborators. Each method
 * casts those slots to the types its role needs, so a method generally works only on a holder
 * built by the matching constructor. The roles include wrapping a MediaPlayer, keeping an int
 * position map with entries that shift on insert and delete, and recording per-view-holder info in
 * a map plus a sparse list. Others assemble a renderer array, load an extractor constructor at
 * most once, forward action-mode callbacks, read constraint-set XML and turn a session description
 * into started track loaders.
 */
package app.dispatch

import actionmode.ActionModeHandle
import actionmode.ModeCallback
import android.content.Context
import android.content.res.XmlResourceParser
import android.media.AudioFormat
import android.hardware.biometrics.BiometricPrompt
import android.media.MediaCodec
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import android.util.Rational
import android.util.SparseArray
import android.util.Xml
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.camera.camera2.compat.workaround.g_2
import androidx.camera.camera2.compat.workaround.h_2
import androidx.camera.core.impl.e0
import androidx.collection.U_2
import androidx.collection.s_2
import com.google.common.base.Ascii
import androidx.compose.ui.input.pointer.n_2
import androidx.media3.exoplayer.a_2
import androidx.media3.exoplayer.t_2
import androidx.recyclerview.widget.i0_2
import androidx.recyclerview.widget.o0_2
import androidx.recyclerview.widget.q0_2
import appcompat.CompatDelegate
import appcompat.CompatHost
import appcompat.FadeListener
import audio.ProcessorChain
import audioout.AudioRendererImpl
import audioout.CapabilitiesProvider
import audioout.OffloadSupport
import audioout.OutputSink
import audiosink.SinkBuilder
import base.HolderInfo
import base.ParseFailure
import builders.TaggedBuilder
import checks.Conditions
import constraints.ConstraintEntry
import constraints.ConstraintGroup
import constraints.CustomAttributes
import core.SinkParams
import core.TaggedFactory
import core.TaggedTask
import datasource.SourceInputStream
import defaults.EmptyValues
import dispatch.TaskExecutor
import encoder.CodecTask
import encoder.PendingWork
import extractor.ContainerExtractor
import extractor.ExtensionLoader
import extractor.OutputTarget
import extractor.SeekIndex
import extractor.TrackSink
import fonts.FontResult
import futures.ResultCallback
import futures.TaggedRunnable
import image.ImageRendererImpl
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.r0_2
import kotlinx.coroutines.s0_2
import listeners.PreparedListener
import loading.ResultParser
import logging.Logger
import manifest.CopyableManifest
import metadata.MetadataRendererImpl
import motion.MotionRenderer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import pipe.GraphHandle
import playercontext.PlayerAudioContext
import playersource.PlayerSource
import processing.ProcessingStage
import ratecalc.SampleRateResolver
import recording.RecorderDefaults
import reducers.Reducer
import reducers.ReducerScope
import routing.RoutingHelper
import rtsp.MediaDescription
import rtsp.MediaPeriod
import rtsp.MediaTrack
import rtsp.PeriodTask
import rtsp.SessionClient
import rtsp.SessionDescription
import rtsp.SessionInfo
import rtsp.SessionMediaSource
import rtsp.SessionTiming
import rtsp.TrackLoader
import securestorage.ResultListener
import securestorage.StoragePlugin
import shared.MultiHolder
import source.SampleBuffer
import subtitles.TextRendererImpl
import suppliers.ValueSource
import textinput.InputTarget
import typefaces.TypefaceCallback
import util.MediaUtil
import video.VideoComponent
import video.VideoRendererBuilder
import video.VideoRendererImpl
import views.ViewHelper
import xyz.luan.audioplayers.player.f_2
import xyz.luan.audioplayers.player.m

/**
 * Shared holder whose behaviour depends on [kind]; [first] and [second] carry the values used by that kind.
 */
class TaggedHolder : g_2, ResultParser, OutputTarget, ValueSource, ResultCallback, ResultListener, ModeCallback,
    Reducer, androidx.window.layout.k_2, f_2 {

    /**
     * Chooses the role; only clearAll, onSuccess and toString branch on it, and every other method
     * relies on the slot types the constructor stored.
     */
    @JvmField
    val kind: Int
    /**
     * Untyped slot whose meaning depends on kind, for example the int position array, the lock
     * object, the wrapped callback or the context.
     */
    @JvmField
    var first: Any? = null
    /**
     * Second untyped slot, for example the MediaPlayer, the entry list, the SessionClient or the
     * once-only flag.
     */
    @JvmField
    var second: Any? = null

    /**
     * The arguments arrive as second then first, the reverse of the four-argument constructor, so
     * swapping them silently exchanges the two slots.
     */
    constructor(kind: Int, secondValue: Any?, firstValue: Any?) {
        this.kind = kind
        this.second = secondValue
        this.first = firstValue
    }

    /**
     * The flag only tells this overload apart from the three-argument one; it is never stored or
     * read.
     */
    constructor(kind: Int, firstValue: Any?, secondValue: Any?, flag: Boolean) {
        this.kind = kind
        this.first = firstValue
        this.second = secondValue
    }

    /**
     * Leaves both slots null, which the int-array methods treat as an empty map until
     * ensureCapacity allocates the array.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Fixes kind 28 and keeps the given object in first, where each listener below and start()
     * reach it, while second holds a new MediaPlayer wired to it.
     */
    constructor(player: m) {
        kind = 28
        this.first = player
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnPreparedListener(PreparedListener(1, player))
        mediaPlayer.setOnCompletionListener(
            xyz.luan.audioplayers.player.b_2(
                player
            )
        )
        mediaPlayer.setOnSeekCompleteListener(
            xyz.luan.audioplayers.player.c_2(player)
        )
        mediaPlayer.setOnErrorListener(
            xyz.luan.audioplayers.player.d_2(player)
        )
        mediaPlayer.setOnBufferingUpdateListener(
            xyz.luan.audioplayers.player.e_2(player)
        )
        // Audio attributes are set once here, and n() replaces them when a new audio context
        // arrives.
        mediaPlayer.setAudioAttributes(player.c.buildAttributes())
        this.second = mediaPlayer
    }

    /**
     * Fixes kind 17; get() later reads the Rational from second to resolve sample rates.
     */
    constructor(
        spec: AudioProfile,
        audioTimebase: Rational
    ) {
        kind = 17
        this.first = spec
        this.second = audioTimebase
    }

    /**
     * Fixes kind 20; registering this holder as the target's callback is the last step, so the
     * callback can only be invoked after both slots are filled.
     */
    constructor(
        view: View,
        inputMethodManager: InputMethodManager,
        inputTarget: InputTarget
    ) {
        kind = 20
        // The view preparation runs only on API 33 and above; older versions store the view as
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ViewHelper.prepareView(view)
        }
        this.second = view
        this.first = inputMethodManager
        inputTarget.callback = this
    }

    /**
     * Fixes kind 27; the MultiHolder in second is where findPointerById later looks for its list
     * in the holder's own first slot.
     */
    constructor(windowSource: androidx.window.layout.n_2) {
        kind = 27
        val holder = MultiHolder(13)
        this.first = windowSource
        this.second = holder
    }

    /**
     * Kind 2 and kind 9 get dedicated contents; any other kind gets a fresh lock object and an
     * empty list, which b, c and e synchronise on and modify.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                val config = androidx.camera.camera2.impl.j_2()
                config.a = xyz.luan.audioplayers.player.a_2.d(EmptyValues.EMPTY)
                this.first = config
                this.second = MultiHolder(4)
            }

            // The map in first and the sparse list in second are the two structures that the
            // view-holder methods keep in step.
            9 -> {
                this.first = U_2<i0_2, q0_2>(null)
                this.second = s_2<i0_2>(null)
            }

            else -> {
                this.first = Any()
                this.second = ArrayList<Any>()
            }
        }
    }

    /**
     * Fixes kind 6; createRenderers reads the context from first and uses the factory in second as
     * the codec selector for both the video and audio renderers.
     */
    constructor(context: Context) {
        kind = 6
        this.first = context
        this.second = TaggedFactory(context, 8, false)
    }

    /**
     * Fixes kind 22 and stores the future in first beside the constant from the selects package in
     * second.
     */
    constructor(future: s0_2) {
        kind = 22
        r0_2.a
        this.first = future
        this.second = kotlinx.coroutines.selects.e_2.a
    }

    constructor(component: VideoComponent) {
        kind = 23
        this.second = component
    }

    /**
     * Fixes kind 15; resumeSeek and onSdpReceived read the client from second, and first gets a
     * handler from MediaUtil.createHandler.
     */
    constructor(client: SessionClient) {
        kind = 15
        this.second = client
        this.first = MediaUtil.createHandler(null)
    }

    /**
     * Fixes kind 25; the false flag means the extractor constructor has not yet been found to be
     * missing.
     */
    constructor(loader: ExtensionLoader) {
        kind = 25
        this.first = loader
        this.second = AtomicBoolean(false)
    }

    /**
     * Removes itemCount slots starting at position by shifting the rest of the array left and
     * filling the freed tail with -1. Example on an 11-slot array with position 1 and itemCount 2:
     * last is 3, slots 3..10 move to 1..8, and slots 9..10 become -1. Nothing happens when the
     * array is absent or position lies past its end.
     */
    fun deleteRange(position: Int, itemCount: Int) {
        if (this.first != null && position < (this.first as IntArray).size) {
            val last = position + itemCount
            // Grows the array so index last exists before the copy reads from it; the sizes below
            // use the array as it stands after this call.
            ensureCapacity(last)
            System.arraycopy(
                this.first as IntArray,
                last,
                this.first as IntArray,
                position,
                (this.first as IntArray).size - position - itemCount
            )
            Arrays.fill(
                this.first as IntArray,
                (this.first as IntArray).size - itemCount,
                (this.first as IntArray).size,
                -1
            )
            // With no entry list there are no stored positions to adjust.
            if (this.second == null) {
                return
            }
            // Entries inside the removed range [position, last) are dropped, and entries at or
            // after last move down by itemCount. Iterating backwards keeps removeAt from skipping
            // the next element.
            for (i in (this.second as ArrayList<o0_2>).size - 1 downTo 0) {
                if ((this.second as ArrayList<o0_2>)[i].a >= position) {
                    if ((this.second as ArrayList<o0_2>)[i].a < last) {
                        (this.second as ArrayList<o0_2>).removeAt(i)
                    } else {
                        (this.second as ArrayList<o0_2>)[i].a -= itemCount
                    }
                }
            }
        }
    }

    /**
     * Ensures index pos is valid. The first allocation holds max(pos, 10) + 1 slots, so pos 3
     * gives 11; later growth doubles the size until it exceeds pos, so 11 with pos 25 goes to 22
     * and then 44. Every new slot starts at -1, which the other methods treat as empty.
     */
    fun ensureCapacity(pos: Int) {
        if (this.first == null) {
            this.first = IntArray(pos.coerceAtLeast(10) + 1)
            Arrays.fill(this.first as IntArray, -1)
        } else if (pos >= (this.first as IntArray).size) {
            val old = this.first as IntArray
            var n = old.size
            while (n <= pos) {
                n *= 2
            }
            val pNew = IntArray(n)
            System.arraycopy(old, 0, pNew, 0, old.size)
            this.first = pNew
            Arrays.fill(pNew, old.size, pNew.size, -1)
        }
    }

    /**
     * Opens itemCount empty slots at position by shifting later values right. Example with
     * position 2 and itemCount 3: old slots 2.. move to 5.., slots 2..4 become -1, and values
     * pushed past the end of the array are lost. Nothing happens when the array is absent or
     * position is past its end.
     */
    fun insertRange(position: Int, itemCount: Int) {
        if (this.first != null && position < (this.first as IntArray).size) {
            val last = position + itemCount
            ensureCapacity(last)
            System.arraycopy(
                this.first as IntArray,
                position,
                this.first as IntArray,
                last,
                (this.first as IntArray).size - position - itemCount
            )
            Arrays.fill(this.first as IntArray, position, last, -1)
            if (this.second == null) {
                return
            }
            // Every stored entry at or after the insertion point moves up by itemCount, so
            // position 2 becomes 5 in the example above.
            for (i in (this.second as ArrayList<o0_2>).size - 1 downTo 0) {
                if ((this.second as ArrayList<o0_2>)[i].a >= position) {
                    (this.second as ArrayList<o0_2>)[i].a += itemCount
                }
            }
        }
    }

    /**
     * Kind 7 discards both slots entirely; every other kind keeps the array's capacity but marks
     * each slot -1 and drops the entry list.
     */
    fun clearAll() {
        when (kind) {
            7 -> {
                this.first = null
                this.second = null
            }

            else -> {
                if (this.first != null) {
                    Arrays.fill(this.first as IntArray, -1)
                }
                this.second = null
            }
        }
    }

    /**
     * Clears only the lowest bit of the view's record flags and leaves the record in the map; a
     * view without a record is ignored.
     */
    fun clearPreLayout(view: i0_2) {
        val record = (this.first as U_2<i0_2, q0_2>).get(view)
        if (record == null) {
            return
        }
        record.a = record.a and 1.inv()
    }

    /**
     * Scans the sparse list from its end, replaces the first value that is the same instance as vh
     * with the t_2.a marker, sets the list's a field only if that slot was not already marked, and
     * stops.
     */
    fun removeViewHolder(vh: i0_2) {
        var index = (this.second as s_2<i0_2>).h() - 1
        while (index >= 0) {
            if (vh === (this.second as s_2<i0_2>).i(index)) {
                if ((this.second as s_2<i0_2>).c[index] !== androidx.collection.t_2.a) {
                    (this.second as s_2<i0_2>).c[index] = androidx.collection.t_2.a
                    (this.second as s_2<i0_2>).a = true
                }
                break
            }
            index--
        }
        // After its fields are reset, the removed record is passed to q0_2.d.p, so it must not be
        // used by this holder afterwards.
        val info = (this.first as U_2<i0_2, q0_2>).remove(vh)
        if (info != null) {
            info.a = 0
            info.b = null
            info.c = null
            q0_2.d.p(info)
        }
    }

    /**
     * Returns and clears one info slot: flag 4 takes b and flag 8 takes c. Example: flags 12 with
     * flag 4 returns b and leaves 8, so the record stays; a later call with flag 8 returns c,
     * brings the flags to 0, and the record is removed and reset. Null is returned when the view
     * has no record or the requested bit is not set.
     */
    fun takeItemInfo(vh: i0_2, flag: Int): HolderInfo? {
        val index: Int = (this.first as U_2<i0_2, q0_2>).d(vh)
        if (index >= 0) {
            val record: q0_2? = (this.first as U_2<i0_2, q0_2>).j(index)
            if (record != null && (record.a and flag) != 0) {
                record.a = record.a and flag.inv()
                val info: HolderInfo?
                info = if (flag == 4) {
                    record.b
                } else if (flag == 8) {
                    record.c
                } else {
                    // The exception is thrown only when the record has a matching bit set for a
                    // flag other than 4 or 8; an unset bit returns null first.
                    throw IllegalArgumentException("Must provide flag PRE or POST")
                }
                /**
                 * When neither bit 4 nor bit 8 remains, the record carries no info, so it leaves
                 * the map and is reset and passed on just as in removeViewHolder.
                 */
                if ((record.a and 12) == 0) {
                    (this.first as U_2<i0_2, q0_2>).h(index)
                    record.a = 0
                    record.b = null
                    record.c = null
                    q0_2.d.p(record)
                }
                return info
            }
        }
        return null
    }

    /**
     * Creates the view's record if it has none, then stores the info in c and sets bit 8, which is
     * the slot takeItemInfo hands back for flag 8.
     */
    fun putItemInfo(vh: i0_2, info: HolderInfo?) {
        var record: q0_2? = (this.first as U_2<i0_2, q0_2>).get(vh)
        if (record == null) {
            record = q0_2.a()
            (this.first as U_2<i0_2, q0_2>).put(vh, record)
        }
        record!!.c = info
        record.a = record.a or 8
    }

    /**
     * Kind 18 only drops its pending work from the encoder's list. Every other kind treats the
     * result as a biometric authentication result and, on the holder's ResultListener, calls
     * exactly one of onFailure or onSuccess.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            18 -> {
                (this.second as CodecTask).encoder.pendingFutures.remove(this.first as PendingWork?)
                return
            }

            else -> {
                val authResult =
                    result as BiometricPrompt.AuthenticationResult
                val promise =
                    this.first as ResultListener
                // The storage cipher is built from the cipher that authentication unlocked; if
                // building it throws, the failure is reported and the success call below is
                // skipped.
                try {
                    val plugin = this.second as StoragePlugin
                    plugin.storageCipher = plugin.cipherFactory.createStorageCipher(
                        plugin.applicationContext,
                        authResult.cryptoObject.cipher
                    )
                    Log.d("FlutterSecureStorage", "Biometric authentication succeeded")
                } catch (ex: Exception) {
                    Log.e(
                        "FlutterSecureStorage",
                        "Failed to initialize storage cipher after authentication", ex
                    )
                    promise.onFailure(ex)
                    return
                }
                promise.onSuccess(null)
                return
            }
        }
    }

    /**
     * Used only by the role whose first slot holds a ResultListener; the exception is passed on
     * unchanged.
     */
    override fun onFailure(exception: Exception) {
        (this.first as ResultListener).onFailure(exception)
    }

    /**
     * The pending work is removed before the error is reported, so the encoder's list no longer
     * holds it during handleError. A MediaCodec.CodecException reports code 1, and any other
     * throwable reports code 0.
     */
    override fun onError(t: Throwable) {
        val codecEncoder = (this.second as CodecTask).encoder
        codecEncoder.pendingFutures.remove(this.first as PendingWork?)
        if (t is MediaCodec.CodecException) {
            codecEncoder.handleError(
                1,
                t.message,
                t
            )
        } else {
            codecEncoder.handleError(
                0,
                t.message,
                t
            )
        }
    }

    /**
     * Returns the h value of the first change whose a equals previousId, or false when no change
     * matches or the list is empty.
     */
    fun findPointerById(previousId: Long): Boolean {
        val changes = (this.second as MultiHolder).first as List<*>
        for (change in changes) {
            if ((change as n_2).a == previousId) {
                return change.h
            }
        }
        return false
    }

    /**
     * Builds renderers in a fixed order: video, audio, text, two metadata renderers, then motion
     * and image. The codec selector from second is shared by the video and audio renderers, and
     * every renderer that takes a looper uses the looper of eventHandler.
     */
    fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: t_2,
        audioRendererEventListener: t_2,
        textRendererOutput: t_2,
        metadataRendererOutput: t_2
    ): Array<a_2> {
        val renderersList: ArrayList<a_2> = ArrayList<a_2>()
        val localContext = this.first as Context?
        val videoBuilder = VideoRendererBuilder(localContext)
        val codecSelector = this.second as TaggedFactory?
        videoBuilder.codecSelector = codecSelector
        videoBuilder.allowedJoiningTimeMs = 5000L
        videoBuilder.eventHandler = eventHandler
        videoBuilder.eventListener = videoRendererEventListener
        videoBuilder.maxDroppedFramesToNotify = 50
        // Each builder may be built only once, and its event handler and listener must both be set
        // or both be null; here both come from the arguments.
        Conditions.checkState(!videoBuilder.built)
        val builderHandler = videoBuilder.eventHandler
        Conditions.checkState(
            builderHandler == null && videoBuilder.eventListener == null ||
                builderHandler != null && videoBuilder.eventListener != null
        )
        videoBuilder.built = true
        renderersList.add(
            VideoRendererImpl(
                videoBuilder
            )
        )
        val builder = SinkBuilder(localContext)
        Conditions.checkState(!builder.built)
        builder.built = true
        // Any component the sink builder does not already have gets a default: an empty processor
        // chain, a routing helper and the default offload support.
        if (builder.processorChain == null) {
            builder.processorChain = ProcessorChain(emptyArray<ProcessingStage>())
        }
        if (builder.capabilitiesProvider == null) {
            if (builder.routingHelper == null) {
                builder.routingHelper = RoutingHelper(localContext)
            }
            if (builder.offloadSupport == null) {
                builder.offloadSupport = OffloadSupport.DEFAULT
            }
            val sinkParams = SinkParams(localContext)
            // The builder's own capabilities are used only when no context is available, and they
            // reach the params only when the params also hold no context.
            val capabilities = if (localContext != null) null else builder.capabilities
            val paramsContext = sinkParams.context as Context?
            if (paramsContext == null) {
                sinkParams.capabilities = capabilities
            }
            val routing = builder.routingHelper
            sinkParams.routing = routing
            sinkParams.offload = builder.offloadSupport
            if (routing == null) {
                sinkParams.routing = RoutingHelper(paramsContext)
            }
            builder.capabilitiesProvider = CapabilitiesProvider(sinkParams)
        } else {
            Conditions.checkState(builder.routingHelper == null)
            Conditions.checkState(builder.offloadSupport == null)
        }
        val audioSink = OutputSink(builder)
        renderersList.add(
            AudioRendererImpl(
                this.first as Context?,
                codecSelector,
                eventHandler,
                audioRendererEventListener,
                audioSink
            )
        )
        renderersList.add(
            TextRendererImpl(
                textRendererOutput,
                eventHandler.looper
            )
        )
        val metadataLooper = eventHandler.looper
        renderersList.add(
            MetadataRendererImpl(
                metadataRendererOutput,
                metadataLooper
            )
        )
        renderersList.add(
            MetadataRendererImpl(
                metadataRendererOutput,
                metadataLooper
            )
        )
        renderersList.add(MotionRenderer())
        renderersList.add(ImageRendererImpl(TaggedFactory(localContext, 7)))
        return renderersList.toTypedArray()
    }

    /**
     * Looks up the extension constructor once per attempt while holding the lock on the flag. A
     * ClassNotFoundException sets the flag, so every later call returns null without looking
     * again; any other lookup error is rethrown wrapped, leaves the flag false, and allows a
     * retry.
     */
    fun createExtractor(vararg arguments: Any): ContainerExtractor? {
        val extractorConstructor: Constructor<*>? = synchronized(this.second as AtomicBoolean) {
            if ((this.second as AtomicBoolean).get()) {
                null
            } else {
                try {
                    (this.first as ExtensionLoader).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (this.second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        if (extractorConstructor == null) {
            return null
        }
        // The constructor is invoked outside the lock with the given arguments; a failure here, or
        // a result that is not a ContainerExtractor, becomes an IllegalStateException.
        try {
            return extractorConstructor.newInstance(*arguments) as ContainerExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Hands back the same buffer for every id and type, so all tracks write into one sink.
     */
    override fun getTrackOutput(id: Int, type: Int): TrackSink? {
        return this.first as SampleBuffer?
    }

    /**
     * True once second holds a value, whatever its type.
     */
    fun hasInstance(): Boolean {
        return this.second != null
    }

    /**
     * Resets first because a MediaPlayer only accepts a new data source from its idle state, which
     * reset returns it to.
     */
    override fun o(source: PlayerSource) {
        this.reset()
        source.applyTo(this.second as MediaPlayer)
    }

    override fun pause() {
        (this.second as MediaPlayer).pause()
    }

    /**
     * Builds the default mono recording settings: the sample rates are resolved from 44100 Hz and
     * 1 channel against the Rational in second. Every field is set to -1 before the real values
     * are assigned, and the CAMCORDER source and 16-bit PCM match the source and format logged
     * above.
     */
    override fun get(): Any? {
        Logger.debug(
            "AudioConfigUtil",
            "Using default AUDIO source: 5"
        )
        Logger.debug(
            "AudioConfigUtil",
            "Using default AUDIO source format: 2"
        )
        Logger.debug(
            "DefAudioResolver",
            "Using fallback AUDIO channel count: 1"
        )
        val result =
            SampleRateResolver.resolve(44100, 1, this.second as Rational?)
        val captureSampleRate =
            result.captureRate
        val encodeSampleRate =
            result.encodeRate
        Logger.debug(
            "DefAudioResolver",
            "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + captureSampleRate + "Hz. Encode sample rate: " + encodeSampleRate + "Hz."
        )
        val formats = RecorderDefaults.formatList
        val builder = TaggedBuilder(10, false)
        val unset: Int = -1
        builder.audioSource = unset
        builder.captureSampleRate = unset
        builder.encodeSampleRate = unset
        builder.channelCount = unset
        builder.audioFormat = unset
        builder.audioSource = MediaRecorder.AudioSource.CAMCORDER
        builder.audioFormat = AudioFormat.ENCODING_PCM_16BIT
        builder.channelCount = 1
        builder.captureSampleRate = captureSampleRate
        builder.encodeSampleRate = encodeSampleRate
        return builder.build()
    }

    /**
     * Preparation is asynchronous; completion arrives through the prepared listener registered in
     * the MediaPlayer constructor.
     */
    override fun prepare() {
        (this.second as MediaPlayer).prepareAsync()
    }

    /**
     * Resets before releasing, so playback has stopped when the player's resources are freed.
     */
    override fun release() {
        (this.second as MediaPlayer).reset()
        (this.second as MediaPlayer).release()
    }

    /**
     * Allowed only while the client's state is 2. It moves the state to 1 and clears pausing, and
     * when a seek position is pending (any value other than -Long.MAX_VALUE) it restarts playback
     * from that position converted to milliseconds.
     */
    fun resumeSeek() {
        Conditions.checkState((this.second as SessionClient).state == 2)
        (this.second as SessionClient).state = 1
        (this.second as SessionClient).pausing = false
        val pendingSeek = (this.second as SessionClient).pendingSeekPositionUs
        if (pendingSeek != -Long.MAX_VALUE) {
            (this.second as SessionClient).startPlayback(
                MediaUtil.usToMs(
                    pendingSeek
                )
            )
        }
    }

    override fun reset() {
        (this.second as MediaPlayer).reset()
    }

    /**
     * Posts the task to the period's handler instead of running it here, so it runs on that
     * handler's thread after messages already queued.
     */
    override fun endTracks() {
        (this.second as MediaPeriod).handler.post(
            PeriodTask(this.second as MediaPeriod, 0)
        )
    }

    override fun seekTo(position: Int) {
        (this.second as MediaPlayer).seekTo(position)
    }

    override fun setLooping(looping: Boolean) {
        (this.second as MediaPlayer).isLooping = looping
    }

    /**
     * Changes only the speed and keeps the player's other playback parameters.
     */
    override fun setRate(rate: Float) {
        val mediaPlayer = this.second as MediaPlayer?
        mediaPlayer!!.playbackParams = mediaPlayer.playbackParams.setSpeed(rate)
    }

    override fun g(leftVolume: Float, rightVolume: Float) {
        (this.second as MediaPlayer).setVolume(leftVolume, rightVolume)
    }

    /**
     * Does not call MediaPlayer.start; it applies the stored rate through setRate, and Android's
     * MediaPlayer starts playback when a non-zero speed is set in the prepared or paused state.
     */
    override fun start() {
        setRate((this.first as m).i)
    }

    override fun stop() {
        (this.second as MediaPlayer).stop()
    }

    override fun getCurrentPosition(): Int? {
        return (this.second as MediaPlayer).currentPosition
    }

    /**
     * MediaPlayer reports -1 when the duration is unavailable, and that becomes null here.
     */
    override fun getDuration(): Int? {
        val duration = (this.second as MediaPlayer).duration
        if (duration == -1) {
            return null
        }
        return duration
    }

    /**
     * True when the duration is unknown or 0.
     */
    override fun m(): Boolean {
        val duration = getDuration()
        return duration == null || duration == 0
    }

    /**
     * Replaces the audio attributes every time. A partial wake lock is requested through the
     * application context only when stayAwake is set, and nothing here removes it when the flag is
     * false.
     */
    override fun n(context: PlayerAudioContext) {
        val mediaPlayer = this.second as MediaPlayer

        mediaPlayer.setAudioAttributes(context.buildAttributes())

        if (context.stayAwake) {
            val playerContext = (this.first as m).a.b
            mediaPlayer.setWakeMode(
                playerContext.applicationContext,
                PowerManager.PARTIAL_WAKE_LOCK
            )
        }
    }

    /**
     * Under the lock on first, each registered entry is handed to its graph object and its surface
     * call is made, and then the list is emptied, so c and e cannot interleave with this pass.
     */
    override fun b() {
        synchronized(this.first!!) {
            for (entry in this.second as ArrayList<h_2>) {
                (entry.c as androidx.camera.camera2.pipe.graph.b_2).f(entry.a, null)
                entry.b.a()
            }
            (this.second as ArrayList<h_2>).clear()
        }
    }

    override fun c(
        streamId: Int,
        surface: e0,
        stream: GraphHandle
    ) {
        // Adds the entry under the same lock that b and e hold.
        synchronized(this.first!!) {
            (this.second as ArrayList<h_2>).add(
                h_2(
                    streamId,
                    surface, stream
                )
            )
        }
    }

    /**
     * Calls a() on the surface once for each registered entry holding it, so duplicate
     * registrations lead to repeated calls.
     */
    override fun e(surface: e0) {
        synchronized(this.first!!) {
            for (entry in this.second as ArrayList<h_2>) {
                if (entry.b == surface) {
                    surface.a()
                }
            }
        }
    }

    /**
     * Requests a fresh insets pass on the sub-decor before the wrapped callback prepares the mode.
     */
    override fun onPrepareActionMode(b: ActionModeHandle, menu: Menu): Boolean {
        val delegate = this.second as CompatDelegate
        val decorView = delegate.subDecor
        val weakHashMap = androidx.core.view.W_2.a
        decorView.requestApplyInsets()
        return (this.first as ModeCallback).onPrepareActionMode(b, menu)
    }

    override fun onCreateActionMode(b: ActionModeHandle, menu: Menu): Boolean {
        return (this.first as ModeCallback).onCreateActionMode(b, menu)
    }

    override fun onActionItemClicked(b: ActionModeHandle, menuItem: MenuItem): Boolean {
        return (this.first as ModeCallback).onActionItemClicked(b, menuItem)
    }

    /**
     * The wrapped callback is told first; then the pending popup show is cancelled, any running
     * fade is stopped, and a fade to alpha 0 starts with a listener bound to this holder. The host
     * is notified while actionMode still holds the finished mode, and only afterwards is the field
     * cleared, the insets re-requested and the state refreshed.
     */
    override fun onDestroyActionMode(b: ActionModeHandle) {
        (this.first as ModeCallback).onDestroyActionMode(b)
        val delegate = this.second as CompatDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val previousAnim = delegate.fadeAnim
            previousAnim?.b()
            val fadeOut = androidx.core.view.W_2.a(delegate.actionModeView)
            fadeOut.a(0.0f)
            delegate.fadeAnim = fadeOut
            fadeOut.d(FadeListener(2, this))
        }
        val callback = delegate.appCompatCallback
        (callback as CompatHost).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        val decorView = delegate.subDecor
        val weakHashMap = androidx.core.view.W_2.a
        decorView.requestApplyInsets()
        delegate.refreshState()
    }

    /**
     * The parsed manifest is copied down to the stream keys only when the list is non-empty; a
     * null or empty list returns the manifest exactly as parsed.
     */
    @Throws(IOException::class)
    override fun parse(mediaUri: Uri, input: SourceInputStream): Any? {
        val manifest = (this.first as ResultParser).parse(mediaUri, input) as CopyableManifest
        val streamKeys = this.second as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) manifest.copy(streamKeys) as CopyableManifest else manifest
    }

    /**
     * Applies the function stored in second.
     */
    override fun a(t: Any?): Any? {
        return (this.second as (Any?) -> Any?).invoke(t)
    }

    /**
     * Applies the two-argument function stored in first to the scope and the value.
     */
    override fun reduce(context: ReducerScope, obj: Any?): Any? {
        return (this.first as (Any?, Any?) -> Any?).invoke(context, obj)
    }

    /**
     * The seek index is ignored.
     */
    override fun seekMap(
        result: SeekIndex
    ) {
    }

    /**
     * Both outcomes go through the executor, so the callback runs on the executor's thread. Status
     * 0 delivers the typeface, and any other status is passed on as a failure.
     */
    fun onPlatformResult(result: FontResult) {
        val executor = this.second as TaskExecutor
        val callback = this.first as TypefaceCallback?
        val status = result.status
        if (status == 0) {
            executor.execute(TaggedRunnable(7, callback, result.typeface))
            return
        }
        executor.execute(TaggedTask(callback, status, 2))
    }

    /**
     * Only the first attribute named id is processed; without one, nothing is parsed or stored.
     * The parsed group is stored in the sparse array under the resolved id.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val group =
            ConstraintGroup()
        val count = parser.attributeCount
        for (i in 0 until count) {
            if ("id" == parser.getAttributeName(i)) {
                val idValue = parser.getAttributeValue(i)
                var resId = -1
                // A value containing a slash is resolved by the name after the first slash, so a
                // value ending in "/start" looks up the id "start". getIdentifier returns 0 when
                // it finds nothing, which skips the numeric fallback below.
                if (idValue.contains("/")) {
                    resId = context.resources.getIdentifier(
                        idValue.substring(
                            idValue.indexOf('/') + 1
                        ), "id", context.packageName
                    )
                }
                // Without a slash, the text after the first character is parsed as an integer; a
                // value of one character or less is logged and keeps -1.
                if (resId == -1) {
                    if (idValue.length > 1) {
                        resId = Integer.parseInt(idValue.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.eventType
                    var constraint: ConstraintEntry? = null
                    // Reads events until the document ends or the ConstraintSet end tag is
                    // reached. Constraint, Guideline and Barrier open a new entry, and the detail
                    // tags load into the open entry and throw if none is open.
                    loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
                        when (eventType) {
                            XmlPullParser.START_DOCUMENT -> parser.name
                            XmlPullParser.START_TAG -> when (parser.name) {
                                "Layout" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    constraint.layout.load(context, Xml.asAttributeSet(parser))
                                }
                                "Motion" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    constraint.motion.load(context, Xml.asAttributeSet(parser))
                                }
                                "PropertySet" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    constraint.propertySet.load(context, Xml.asAttributeSet(parser))
                                }
                                "Transform" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    constraint.transform.load(context, Xml.asAttributeSet(parser))
                                }
                                "Guideline" -> {
                                    constraint = ConstraintGroup.createConstraint(context, Xml.asAttributeSet(parser))
                                    constraint.layout.isGuideline = true
                                }
                                "Barrier" -> {
                                    constraint = ConstraintGroup.createConstraint(context, Xml.asAttributeSet(parser))
                                    constraint.layout.helperType = 1
                                }
                                "CustomAttribute" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    CustomAttributes.parse(context, parser, constraint.customAttributes)
                                }
                                "Constraint" -> {
                                    constraint = ConstraintGroup.createConstraint(context, Xml.asAttributeSet(parser))
                                }
                            }
                            XmlPullParser.END_TAG -> {
                                val name = parser.name
                                if ("ConstraintSet" == name) {
                                    break@loop
                                }
                                // Closing tags are matched case-insensitively only for Constraint;
                                // the finished entry is stored under its own id and the slot is
                                // cleared for the next one.
                                if (name.equals("Constraint", ignoreCase = true) || name == "Guideline" || name == "Barrier") {
                                    group.constraints.put(constraint!!.id, constraint)
                                    constraint = null
                                }
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
                val groups = this.second as SparseArray<ConstraintGroup>
                groups.put(resId, group)
                return
            }
        }
    }

    /**
     * Takes the session timing from the "range" attribute when present; a range that cannot be
     * parsed reports an error and stops before any track is built. Each description whose encoding
     * appears in the list becomes a MediaTrack, and each track gets a loader that starts loading
     * at once.
     */
    fun onSdpReceived(sdpMessage: MultiHolder) {
        val client = this.second as SessionClient
        var timing = SessionTiming.DEFAULT
        val range = (sdpMessage.second as SessionDescription).attributes.get("range") as String?
        if (range != null) {
            try {
                timing = SessionTiming.parse(range)
            } catch (e: ParseFailure) {
                client.listener.onSessionError("SDP format error.", e)
                return
            }
        }
        val uri = client.uri
        val listener = client.listener
        com.google.common.collect.t_2.d(4, "initialCapacity")
        var tracks = arrayOfNulls<Any>(4)
        var count = 0
        var index = 0
        while (true) {
            val descriptions = (sdpMessage.second as SessionDescription).mediaDescriptions
            if (index >= descriptions.d) {
                break
            }
            val description = descriptions.get(index) as MediaDescription
            // Only encodings with a known payload format become tracks.
            when (Ascii.toUpperCase(description.rtpMap.encoding)) {
                "MPEG4-GENERIC", "L8", "AC3", "AMR", "L16", "VP8", "VP9", "H264", "H265", "OPUS",
                "PCMA", "PCMU", "MP4A-LATM", "AMR-WB", "MP4V-ES", "H263-1998", "H263-2000" -> {
                    val track = MediaTrack(sdpMessage.first as SessionInfo, description, uri)
                    // Grows the array only when the next track would not fit, then appends the
                    // track.
                    val needed = count + 1
                    val capacity = com.google.common.collect.J_2.e(tracks.size, needed)
                    if (capacity > tracks.size) {
                        tracks = tracks.copyOf(capacity)
                    }
                    tracks[count] = track
                    count = needed
                }
            }
            index++
        }
        val playable = com.google.common.collect.P_2.j(count, tracks)
        // When no description has a supported encoding, the session is failed instead of reporting
        // an empty source.
        if (playable.isEmpty()) {
            listener.onSessionError("No playable track.", null)
            return
        }
        val stopTimeMs = timing.stopTimeMs
        val period = listener.period as MediaPeriod
        for (i in 0 until playable.d) {
            val track = playable.get(i) as MediaTrack
            // The loader's index follows the track's position among playable tracks, not its index
            // among all descriptions.
            val loader = TrackLoader(period, track, i, period.channelFactory)
            period.trackLoaders.add(loader)
            val loadable = loader.info.loadable
            val callback = period.listener
            loader.loader.startLoading(loadable, callback, 0)
        }
        val source = period.sourceListener.source as SessionMediaSource
        // The duration is stop minus start converted to microseconds. A stop time of
        // -Long.MAX_VALUE marks the source live and not seekable; any other value marks it
        // seekable and not live.
        source.durationUs = MediaUtil.msToUs(stopTimeMs - timing.startTimeMs)
        source.seekable = stopTimeMs != -Long.MAX_VALUE
        source.live = stopTimeMs == -Long.MAX_VALUE
        source.placeholder = false
        source.refreshSourceInfo()
        // Set only after the loaders have started and the source info has been refreshed, so a
        // session error earlier leaves it unchanged.
        client.hasTracks = true
    }

    /**
     * Only kind 3 gets a custom text, and it prints second as the end reason and first as the end
     * state.
     */
    override fun toString(): String {
        return when (kind) {
            3 -> "AnimationResult(endReason=" + this.second + ", endState=" + this.first + ")"
            else -> super.toString()
        }
    }
}
