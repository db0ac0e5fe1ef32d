/*
 * Robolectric tests for TaggedHolder, whose constructor arguments decide the role it takes. Its
 * roles include slot and view-holder bookkeeping, media-player control, renderer and extractor
 * factories, RTSP session handling, codec, biometric, action-mode and font callbacks, and
 * constraint-set loading. Each test builds a holder around a target, calls into it and then checks
 * the target's state. FakeMedia serves as both extractor and manifest, and RateShadow lets
 * MediaPlayer keep playback params.
 */
package app.dispatch

import actionmode.*
import android.app.Activity
import android.content.res.XmlResourceParser
import android.graphics.Typeface
import android.hardware.biometrics.BiometricPrompt
import android.media.*
import android.net.Uri
import android.os.*
import android.util.*
import android.view.*
import androidx.camera.camera2.pipe.graph.b_2
import androidx.camera.core.impl.e0
import androidx.collection.*
import androidx.compose.ui.input.pointer.n_2
import androidx.media3.exoplayer.t_2
import androidx.recyclerview.widget.*
import appcompat.*
import audioout.AudioRendererImpl
import base.HolderInfo
import builders.TaggedBuilder
import com.google.common.collect.P_2
import constraints.ConstraintGroup
import datasource.SourceInputStream
import dispatch.TaskExecutor
import encoder.*
import extractor.*
import fonts.FontResult
import image.ImageRendererImpl
import java.io.*
import java.lang.reflect.Proxy
import java.security.Signature
import java.time.Duration
import javax.crypto.Cipher
import loading.ResultParser
import manifest.CopyableManifest
import metadata.MetadataRendererImpl
import motion.MotionRenderer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.annotation.Config
import org.robolectric.fakes.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import playercontext.PlayerAudioContext
import ratecalc.SampleRateResolver
import reducers.ReducerScope
import rtsp.*
import rtsp.MediaDescription
import securestorage.*
import shared.MultiHolder
import source.SampleBuffer
import subtitles.TextRendererImpl
import typefaces.TypefaceCallback
import video.VideoRendererImpl
import xyz.luan.audioplayers.player.m

/**
 * copy returns a new FakeMedia holding the stream-key list as its value, so tests can see which
 * keys were applied.
 */
class FakeMedia(val value: Any?) : ContainerExtractor, CopyableManifest {
    override fun copy(streamKeys: List<*>) = FakeMedia(streamKeys)
}

// Playback params are native; a non-zero speed starts a player.
@Implements(MediaPlayer::class)
class RateShadow : ShadowMediaPlayer() {
    /**
     * The last params set are kept so a test can read back the applied speed.
     */
    var params = PlaybackParams()
    @Implementation
    protected fun getPlaybackParams() = params
    @Implementation
    protected fun setPlaybackParams(p: PlaybackParams) {
        params = p
        if (p.speed > 0f) start()
    }
}

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs main-looper tasks due within one second, which covers both posted work and short
     * delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun positionMapShiftsSlotsAndEntries() {
        // Here ensureCapacity(3) yields 11 slots, filled with 0 to 10. Inserting 3 at position 2
        // moves the values from slot 2 onward three slots right, dropping the last three, and sets
        // slots 2 to 4 to -1. The entries 3 and 6 become 6 and 9, while 1 stays.
        val h = TaggedHolder(0, false)
        h.ensureCapacity(3)
        val slots = h.first as IntArray
        for (i in 0 until 11) slots[i] = i
        val entries = arrayListOf(o0_2(1), o0_2(3), o0_2(6))
        h.second = entries
        h.insertRange(2, 3)
        assertEquals(listOf(0, 1, -1, -1, -1, 2, 3, 4, 5, 6, 7), slots.toList())
        assertEquals(listOf(1, 6, 9), entries.map { it.a })
        // Deleting 3 at position 5 removes slots 5 to 7, pulls the remaining slots left and fills
        // the tail with -1. The entry 6 lies inside the range and is dropped, and 9 becomes 6.
        h.deleteRange(5, 3)
        assertEquals(listOf(0, 1, -1, -1, -1, 5, 6, 7, -1, -1, -1), slots.toList())
        assertEquals(listOf(1, 6), entries.map { it.a })
        // ensureCapacity(25) grows the array to 44 slots. clearAll then sets every slot to -1 and
        // drops the entry list.
        h.ensureCapacity(25)
        h.clearAll()
        assertTrue((h.first as IntArray).run { size == 44 && all { it == -1 } } && h.second == null)
    }

    @Test
    fun viewInfoStoreKeepsAndTakesInfos() {
        // With kind 9, first maps each view holder to a record and second keeps view holders by
        // id.
        val h = TaggedHolder(9)
        val vh = i0_2()
        val post = HolderInfo()
        val pre = HolderInfo()
        h.putItemInfo(vh, post)
        val records = h.first as U_2<i0_2, q0_2>
        val record = records.get(vh)!!
        // The record seeded with 13 holds 12 after clearPreLayout. Taking with 8 then returns the
        // post info and with 4 the pre info. After the post info is put back, taking with 12
        // throws IllegalArgumentException.
        record.a = 13
        record.b = pre
        h.clearPreLayout(vh)
        assertEquals(12, record.a)
        assertSame(post, h.takeItemInfo(vh, 8))
        assertSame(pre, h.takeItemInfo(vh, 4))
        h.putItemInfo(vh, post)
        assertThrows(IllegalArgumentException::class.java) { h.takeItemInfo(vh, 12) }
        val holders = h.second as s_2<i0_2>
        holders.put(7, vh)
        holders.put(9, i0_2())
        // Removing the holder drops its id entry and its record, and keeps the other holder.
        h.removeViewHolder(vh)
        assertTrue(holders.h() == 1 && holders.i(0) !== vh && records.get(vh) == null)
    }

    @Test
    fun surfaceListNotifiesAndReleases() {
        val h = TaggedHolder(0)
        val first = e0()
        val second = e0()
        val graph = b_2()
        // first is added under ids 1 and 3 and second under id 2. After e(first) their counts are
        // 2 and 0. After b() they are 4 and 1, the graph has dropped 1, 2 and 3, and the list is
        // empty.
        h.c(1, first, graph)
        h.c(2, second, graph)
        h.c(3, first, graph)
        h.e(first)
        assertTrue(first.calls == 2 && second.calls == 0)
        h.b()
        assertTrue(graph.dropped == listOf(1, 2, 3) && first.calls == 4 && second.calls == 1 && (h.second as List<*>).isEmpty())
    }

    @Test
    @Config(shadows = [RateShadow::class])
    fun mediaPlayerWrapperDrivesThePlayer() {
        val player = m(m.Plugin(context), PlayerAudioContext(false, AudioAttributes.USAGE_MEDIA), 1.5f)
        val h = TaggedHolder(player)
        val mp = h.second as MediaPlayer
        val shadow = shadowOf(mp) as RateShadow
        // The source registered with duration -1 reads back as a null duration, and the one with
        // 3000 reads back 3000.
        for ((source, duration) in listOf("live" to null, "song" to 3000)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), ShadowMediaPlayer.MediaInfo(duration ?: -1, 0))
            h.o { it.setDataSource(source) }
            h.prepare()
            idle()
            assertTrue(h.getDuration() == duration && h.m() == (duration == null))
        }
        h.seekTo(1000)
        idle()
        assertEquals(1000, h.getCurrentPosition())
        h.setLooping(true)
        h.g(0.2f, 0.4f)
        // Starting applies the speed 1.5 given at construction through the shadow's params,
        // together with looping and the 0.4 right volume.
        h.start()
        assertTrue(mp.isPlaying && mp.isLooping && shadow.rightVolume == 0.4f && shadow.params.speed == 1.5f)
        h.pause()
        // After the pause, switching to the alarm-usage context leaves the player stopped and a
        // wake lock held.
        h.n(PlayerAudioContext(true, AudioAttributes.USAGE_ALARM))
        assertTrue(!mp.isPlaying && ShadowPowerManager.getLatestWakeLock() != null)
        // stop leaves the player STOPPED, and release then moves it to END.
        h.stop()
        val stopped = shadow.state
        h.release()
        assertEquals(listOf("STOPPED", "END"), listOf(stopped, shadow.state).map { it.name })
    }

    @Test
    fun defaultAudioSettings() {
        // The expected settings reuse whatever rates SampleRateResolver picks for 44100, 1 and the
        // 1/2 timebase.
        val timebase = Rational(1, 2)
        val rates = SampleRateResolver.resolve(44100, 1, timebase)
        assertEquals(TaggedBuilder.Settings(5, rates.captureRate, rates.encodeRate, 1, 2), TaggedHolder(AudioProfile(), timebase).get())
    }

    @Test
    fun createRenderersInOrder() {
        val output = object : t_2 {}
        // Seven renderers come back in a fixed order, with the metadata renderer appearing twice.
        val renderers = TaggedHolder(context).createRenderers(handler, output, output, output, output).map { it::class }
        val metadata = MetadataRendererImpl::class
        assertEquals(listOf(VideoRendererImpl::class, AudioRendererImpl::class, TextRendererImpl::class, metadata, metadata,
            MotionRenderer::class, ImageRendererImpl::class), renderers)
    }

    @Test
    fun createExtractorGivesUpOnAMissingClass() {
        // The loader reflects FakeMedia's constructor, so the argument 3 becomes the created
        // value.
        val loader = ExtensionLoader(FakeMedia::class.java.name, Any::class.java)
        assertEquals(3, (TaggedHolder(loader).createExtractor(3) as FakeMedia).value)
        var lookups = 0
        // A missing class is looked up only once. Both calls return null, yet the constructor
        // lookup counter ends at 1.
        val counting = TaggedHolder(object : ExtensionLoader("absent.Extractor") {
            override fun getConstructor() = run { lookups++; super.getConstructor() }
        })
        assertTrue(counting.createExtractor() == null && counting.createExtractor() == null && lookups == 1)
    }

    /**
     * Builds an SDP with an optional range attribute and one media description per encoding.
     */
    private fun sdp(range: String?, vararg encodings: String) = MultiHolder(
        0, SessionInfo(), SessionDescription(
            range?.let { mapOf("range" to it) } ?: emptyMap(),
            P_2.j(encodings.size, Array(encodings.size) { MediaDescription(MediaDescription.RtpMap(encodings[it])) })
        )
    )

    @Test
    fun rtspSessionLoadsTracksResumesAndEnds() {
        val source = SessionMediaSource()
        val period = MediaPeriod(handler, null, "callback", source)
        val client = SessionClient(SessionClient.Listener(period), Uri.EMPTY, 2_500_000)
        val h = TaggedHolder(client)
        // The unknown encoding XYZ is skipped, leaving five tracks, each loader started with its
        // own track at its own index. The open-ended npt=now- range makes the source live and not
        // seekable.
        h.onSdpReceived(sdp("npt=now-", "h264", "XYZ", "opus", "L16", "PCMA", "AC3"))
        assertEquals(listOf("h264", "opus", "L16", "PCMA", "AC3"), period.trackLoaders.map { it.track.description.rtpMap.encoding })
        assertTrue(period.trackLoaders.withIndex().all { (i, loader) -> loader.index == i && loader.loader.started == listOf(loader.track) })
        assertTrue(source.live && !source.seekable && client.hasTracks)
        // A malformed range reports an SDP format error. An SDP holding only unknown encodings
        // reports that there is no playable track.
        h.onSdpReceived(sdp("npt=x-", "H264"))
        h.onSdpReceived(sdp(null, "XYZ"))
        assertEquals(listOf("SDP format error.", "No playable track."), client.listener.errors)
        // With state 2 and pausing set, resumeSeek starts playback at 2500, the client's 2_500_000
        // divided by 1000. It also moves state to 1 and clears pausing.
        client.apply { state = 2; pausing = true }
        h.resumeSeek()
        assertTrue(client.playbackStarts == listOf(2500L) && client.state == 1 && !client.pausing)
        // The task for index 0 runs only once the looper idles.
        TaggedHolder(0, period, null).endTracks()
        idle()
        assertEquals(listOf(0), period.tasksRun)
    }

    @Test
    fun codecCallbacksReportTheCode() {
        val work = PendingWork()
        val encoder = CodecTask.Encoder()
        // Kind 18 removes the pending work from the encoder on success and on any error. A
        // CodecException reports its code 1, and any other error reports 0.
        val h = TaggedHolder(18, CodecTask(encoder), work)
        encoder.pendingFutures.add(work)
        h.onSuccess(null)
        assertTrue(encoder.pendingFutures.isEmpty())
        encoder.pendingFutures.add(work)
        // The three-argument constructor is reached through reflection and made accessible before
        // use.
        val codecError = MediaCodec.CodecException::class.java.declaredConstructors.first { it.parameterCount == 3 }
        h.onError(codecError.apply { isAccessible = true }.newInstance(1, 1, "") as Throwable)
        h.onError(IOException())
        assertTrue(encoder.pendingFutures.isEmpty())
        assertEquals(listOf(1, 0), encoder.errorCodes)
    }

    @Test
    fun authenticationBuildsTheStorageCipher() {
        val calls = ArrayList<String>()
        val promise = object : ResultListener {
            override fun onSuccess(result: Any?) { calls += "success" }
            override fun onFailure(exception: Exception) { calls += "failure" }
        }
        val plugin = StoragePlugin(context)
        val h = TaggedHolder(0, plugin, promise)
        // A result holding an AES cipher sets the plugin's storage cipher and reports success. A
        // signature-only crypto object and a direct failure each report failure.
        h.onSuccess(BiometricPrompt.AuthenticationResult(BiometricPrompt.CryptoObject(Cipher.getInstance("AES")), 1))
        assertNotNull(plugin.storageCipher)
        h.onSuccess(BiometricPrompt.AuthenticationResult(BiometricPrompt.CryptoObject(Signature.getInstance("SHA256withRSA")), 1))
        h.onFailure(IOException())
        assertEquals(listOf("success", "failure", "failure"), calls)
    }

    @Test
    fun actionModeCallbacksWrapAndDestroyEndsTheMode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = ArrayList<Any?>()
        val wrapped = object : ModeCallback {
            override fun onCreateActionMode(b: ActionModeHandle, menu: Menu) = calls.add("create")
            override fun onPrepareActionMode(b: ActionModeHandle, menu: Menu) = calls.add("prepare")
            override fun onActionItemClicked(b: ActionModeHandle, menuItem: MenuItem) = calls.add("click")
            override fun onDestroyActionMode(b: ActionModeHandle) { calls += "destroy" }
        }
        val host = object : CompatHost {
            override fun onSupportActionModeFinished(mode: ActionModeHandle?) { calls += mode }
        }
        // Each call is passed to the wrapped callback in order. Destroy then reports the mode to
        // the host, clears actionMode and leaves the mode view at alpha 0 with a single refresh.
        val delegate = CompatDelegate(activity.window, View(activity), host, { calls += "popup" })
        val mode = ActionModeHandle()
        val modeView = View(activity).also(activity::setContentView)
        delegate.apply { actionMode = mode; actionModePopup = Any(); actionModeView = modeView }
        activity.window.decorView.postDelayed(delegate.showActionModePopup, 10)
        val h = TaggedHolder(0, delegate, wrapped)
        h.onCreateActionMode(mode, RoboMenu())
        h.onPrepareActionMode(mode, RoboMenu())
        h.onActionItemClicked(mode, RoboMenuItem())
        h.onDestroyActionMode(mode)
        idle()
        assertEquals(listOf("create", "prepare", "click", "destroy", mode), calls)
        assertTrue(delegate.actionMode == null && modeView.alpha == 0f && delegate.refreshes == 1)
    }

    @Test
    fun parseReduceTrackOutputAndFontsHandOn() {
        val parsed = FakeMedia(null)
        val parser = object : ResultParser {
            override fun parse(mediaUri: Uri, input: SourceInputStream) = parsed
        }
        // With stream keys, the parsed result is a copy holding those keys. With an empty key
        // list, the parser's own result comes back unchanged.
        assertEquals(listOf("k1"), (TaggedHolder(0, listOf("k1"), parser).parse(Uri.EMPTY, SourceInputStream()) as FakeMedia).value)
        assertSame(parsed, TaggedHolder(0, listOf<Any>(), parser).parse(Uri.EMPTY, SourceInputStream()))
        val functions = TaggedHolder(0, { value: Any? -> "a:$value" }, { _: Any?, value: Any? -> "r:$value" })
        assertEquals(listOf("a:1", "r:2"), listOf(functions.a(1), functions.reduce(ReducerScope(), 2)))
        val buffer = SampleBuffer()
        assertSame(buffer, TaggedHolder(0, null, buffer).getTrackOutput(0, 1))
        val got = ArrayList<Any?>()
        val callback = object : TypefaceCallback {
            override fun onTypefaceRetrieved(typeface: Typeface?) { got += typeface }
            override fun onTypefaceRequestFailed(reason: Int) { got += reason }
        }
        // A direct executor delivers font results at once: status 0 passes the typeface on, and
        // status 3 passes the reason code 3.
        val h = TaggedHolder(0, TaskExecutor { it.run() }, callback)
        h.onPlatformResult(FontResult(0, Typeface.DEFAULT))
        h.onPlatformResult(FontResult(3, null))
        assertEquals(listOf(Typeface.DEFAULT, 3), got)
    }

    /**
     * Joins a pull parser and its attribute set behind one XmlResourceParser proxy. Each call goes
     * to the parser when it declares the method, and otherwise to the attribute set.
     */
    private fun xml(text: String): XmlResourceParser {
        val parser = Xml.newPullParser().apply { setInput(StringReader(text)); nextTag() }
        val attrs = Xml.asAttributeSet(parser)
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, method, args ->
            method.invoke(if (method.declaringClass.isInstance(parser)) parser else attrs, *args.orEmpty())
        } as XmlResourceParser
    }

    @Test
    fun constraintSetXmlIsGroupedById() {
        // Constraint, Guideline and Barrier children are grouped under id 7, read from #7. The
        // custom attribute and the guideline and barrier settings are parsed. An unknown Motion
        // child throws.
        val h = TaggedHolder(0, SparseArray<ConstraintGroup>(), null)
        h.loadConstraintSet(context, xml("""<ConstraintSet id="#7"><Constraint id="3"><CustomAttribute attributeName="a" """ +
            """v="1"/></Constraint><Guideline id="4"/><Barrier id="5"/></ConstraintSet>"""))
        val constraints = (h.second as SparseArray<ConstraintGroup>)[7].constraints
        assertEquals(setOf(3, 4, 5), constraints.keys)
        assertEquals(mapOf("a" to "1"), constraints[3]!!.customAttributes)
        assertTrue(constraints[4]!!.layout.isGuideline && constraints[5]!!.layout.helperType == 1)
        assertThrows(RuntimeException::class.java) {
            h.loadConstraintSet(context, xml("""<ConstraintSet id="#8"><Motion/></ConstraintSet>"""))
        }
    }

    @Test
    fun findPointerByIdAndToString() {
        // Only id 2, whose pointer was built with true, is found. Id 1 and the absent id 9 give
        // false.
        val h = TaggedHolder(0, MultiHolder(0, listOf(n_2(1, false), n_2(2, true))), null)
        assertTrue(h.findPointerById(2))
        assertFalse(h.findPointerById(1) || h.findPointerById(9))
        // Kind 3 with two strings formats as an AnimationResult naming the end reason and end
        // state.
        assertEquals("AnimationResult(endReason=Finished, endState=idle)", TaggedHolder(3, "Finished", "idle").toString())
    }
}
