/*
 * Checks ThumbnailLoader.fetchThumbnail on real files and content URIs under Robolectric: the
 * sample size chosen for large images, the FAILED and CANCELLED results, and the cap on concurrent
 * loads. Each test builds its input under the cache directory or registers a content URI, then
 * calls the loader through fetch. The last test blocks every permitted load inside its stream
 * read, so it can count how many loads run at once and check that each permit comes back.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.net.Uri
import android.os.CancellationSignal
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

// Plays the album picker, the caller of ThumbnailLoader. File URIs have no content provider,
// so the system thumbnail always fails here.
@RunWith(RobolectricTestRunner::class)
class ThumbnailLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val loader = ThumbnailLoader(context)

    private fun png(width: Int, height: Int): Uri {
        val file = File(context.cacheDir, "${width}x$height.png")
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    /**
     * Wraps the suspend call in runBlocking so each test can assert on the result directly; the
     * URI string also serves as the load's key, and a fresh uncancelled signal is the default.
     */
    private fun fetch(
        uri: Uri,
        type: AlbumPickerMediaType,
        signal: CancellationSignal = CancellationSignal()
    ) =
        runBlocking { loader.fetchThumbnail(uri.toString(), uri, type, signal) }

    @Test
    fun imageIsDecodedWithLargestPowerOfTwoKeepingBothSidesAt256() {
        // A divisor of 4 gives 1024/4 = 256 by 1100/4 = 275, with both sides still at least 256; a
        // divisor of 8 would give 128 by 137, so 4 is the largest one allowed.
        val bitmap = (fetch(png(1024, 1100), AlbumPickerMediaType.IMAGE) as LoadedThumbnail).bitmap
        assertEquals(listOf(256, 275), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun videoWithoutThumbnailAndUnreadableImageFail() {
        // Without this, Robolectric's decoder returns a bitmap for any bytes, so the text file
        // would not fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // A valid PNG still gives FAILED when it is loaded as VIDEO, so the video case does not
        // decode the file as an image.
        assertSame(ThumbnailResults.FAILED, fetch(png(600, 600), AlbumPickerMediaType.VIDEO))
        val text = File(context.cacheDir, "note.txt").apply { writeText("not an image") }
        assertSame(ThumbnailResults.FAILED, fetch(Uri.fromFile(text), AlbumPickerMediaType.IMAGE))
        val deleted = File(context.cacheDir, "deleted.png")
        // The file is never written, so opening it fails.
        assertSame(ThumbnailResults.FAILED, fetch(Uri.fromFile(deleted), AlbumPickerMediaType.IMAGE))
    }

    @Test
    fun cancelledSignalGivesCancelled() {
        // The signal is cancelled before the call, so CANCELLED wins even though the image could
        // be decoded.
        val signal = CancellationSignal().apply { cancel() }
        val result = fetch(png(600, 600), AlbumPickerMediaType.IMAGE, signal)
        assertSame(ThumbnailResults.CANCELLED, result)
    }

    @Test
    fun limiterCapsConcurrentLoadsAndTakesPermitsBack() = runBlocking {
        // Reads the limiter's capacity at the start, so the test does not depend on its configured
        // size.
        val permits = loader.requestLimiter.availablePermits
        val gate = CountDownLatch(1)
        val entered = CountDownLatch(permits)
        val running = AtomicInteger()
        val peak = AtomicInteger()
        val uri = Uri.parse("content://picker/blocked")
        // Every load opens this URI, and each read blocks at the gate until the test releases it.
        // The read then reports end of stream, so the loads finish without a bitmap.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) {
            object : InputStream() {
                override fun read(): Int {
                    // Records the highest number of loads reading at the same time.
                    peak.accumulateAndGet(running.incrementAndGet(), ::maxOf)
                    entered.countDown()
                    gate.await()
                    running.decrementAndGet()
                    return -1
                }
            }
        }
        // Two loads more than the permits, so at least two must wait for a permit.
        val loads = List(permits + 2) {
            async(Dispatchers.Default) {
                loader.fetchThumbnail("$it", uri, AlbumPickerMediaType.IMAGE, CancellationSignal())
            }
        }
        entered.await(10, TimeUnit.SECONDS)
        // Gives the extra loads time to enter read if the limiter let them through. Without this
        // pause the peak check could pass by chance.
        Thread.sleep(300)
        gate.countDown()
        withTimeout(10_000) { loads.awaitAll() }
        assertEquals(permits, peak.get())
        // Checks that every permit is returned after all loads finish, including the ones that
        // fail.
        assertEquals(permits, loader.requestLimiter.availablePermits)
    }
}
