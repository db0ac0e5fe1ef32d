/*
 * Loads small preview bitmaps for media URIs while limiting how many loads run at once.
 * fetchThumbnail takes a semaphore permit and runs loadThumbnail on the decode dispatcher. The
 * permit comes back either in the finally block or from an 8-second watchdog, whichever happens
 * first. loadThumbnail first asks the platform thumbnail API (on Q and later) or the legacy
 * MediaStore thumbnails. For non-video items it then falls back to a subsampled decode of the full
 * stream.
 */
package app.thumbnail

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class ThumbnailLoader(context: Context) {
    val resolver: ContentResolver = context.applicationContext.contentResolver
    /**
     * SupervisorJob keeps one failing child from cancelling the others; this scope hosts the
     * watchdog coroutines.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val ioDispatcher: CoroutineDispatcher
    val decodeDispatcher: CoroutineDispatcher
    val requestLimiter: Semaphore
    val activeUris: ConcurrentHashMap.KeySetView<String, Boolean>
    val memoryCache: LruBitmapCache

    init {
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        // Core count clamped to 4..8, so 2 cores give 4 threads and 12 cores give 8.
        ioDispatcher = Dispatchers.IO.limitedParallelism(availableProcessors.coerceIn(4, 8))
        decodeDispatcher = Dispatchers.IO.limitedParallelism(availableProcessors.coerceIn(4, 8))
        // Half the cores, clamped to 2..4, so 6 cores give 3 permits.
        requestLimiter = Semaphore((availableProcessors / 2).coerceIn(2, 4))
        activeUris = ConcurrentHashMap.newKeySet<String>()
        // maxMemory is converted to KiB and one eighth is given to the cache, so 256 MiB gives
        // 32768.
        memoryCache = LruBitmapCache((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8)
    }

    @Suppress("DEPRECATION")
    private fun loadThumbnail(
        uri: Uri,
        type: AlbumPickerMediaType,
        signal: CancellationSignal
    ): ThumbnailResult {
        var result: ThumbnailResult = ThumbnailResults.FAILED
        val isVideo = type == AlbumPickerMediaType.VIDEO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val bitmap = resolver.loadThumbnail(uri, Size(256, 256), signal)
                return LoadedThumbnail(bitmap)
            } catch (e: Exception) {
                // A cancelled signal is reported as CANCELLED rather than FAILED, so callers can
                // tell the two apart.
                if (signal.isCanceled) {
                    return ThumbnailResults.CANCELLED
                }
                // Videos stop here as FAILED; only images go on to the full-stream decode below.
                if (isVideo) {
                    return result
                }
            }
        } else {
            // parseId throws for URIs without a numeric last segment; runCatching turns that into
            // null, which skips the legacy lookup.
            val id = runCatching { ContentUris.parseId(uri) }.getOrNull()
            val thumbnail: Bitmap? = if (id != null) {
                val options = BitmapFactory.Options()
                // RGB_565 uses two bytes per pixel and carries no alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                if (type == AlbumPickerMediaType.VIDEO) {
                    MediaStore.Video.Thumbnails.getThumbnail(
                        resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options
                    )
                } else {
                    MediaStore.Images.Thumbnails.getThumbnail(
                        resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options
                    )
                }
            } else {
                null
            }
            if (thumbnail != null) {
                return LoadedThumbnail(thumbnail)
            }
            if (isVideo) {
                return result
            }
        }

        // Fall back to decoding the full image with a reduced sample size.
        val bounds = BitmapFactory.Options()
        // This first pass reads only the dimensions and consumes the stream, so the stream is
        // opened again for the real decode.
        bounds.inJustDecodeBounds = true
        runCatching { resolver.openInputStream(uri) }.getOrNull()?.use { stream ->
            BitmapFactory.decodeStream(stream, null, bounds)
        }
        var bitmap: Bitmap? = null
        val outWidth = bounds.outWidth
        // Non-positive dimensions mean the stream could not be opened or parsed, and the result
        // stays FAILED.
        if (outWidth > 0) {
            val outHeight = bounds.outHeight
            if (outHeight > 0) {
                // Largest power of two that keeps both sides at least 256 pixels.
                var sampleSize = 1
                var halfWidth = outWidth / 2
                var halfHeight = outHeight / 2
                // For a 4000x3000 image the halves go 2000x1500, 1000x750, 500x375, then 250x187,
                // which ends the loop at sampleSize 8 and gives a 500x375 bitmap.
                while (halfWidth >= 256 && halfHeight >= 256) {
                    sampleSize *= 2
                    halfWidth /= 2
                    halfHeight /= 2
                }
                val options = BitmapFactory.Options()
                options.inSampleSize = sampleSize
                options.inPreferredConfig = Bitmap.Config.RGB_565
                runCatching { resolver.openInputStream(uri) }.getOrNull()?.use { stream ->
                    bitmap = BitmapFactory.decodeStream(stream, null, options)
                }
            }
        }
        val decoded = bitmap
        if (decoded != null) {
            result = LoadedThumbnail(decoded)
        }
        return result
    }

    suspend fun fetchThumbnail(
        key: String,
        uri: Uri,
        type: AlbumPickerMediaType,
        signal: CancellationSignal
    ): ThumbnailResult {
        requestLimiter.acquire()
        val released = AtomicBoolean(false)
        // Hands the permit back after 8 seconds even if the decode is still running, so a stalled
        // load cannot hold it forever.
        val watchdog = scope.launch {
            delay(8_000)
            if (released.compareAndSet(false, true)) {
                requestLimiter.release()
            }
        }
        return try {
            withContext(decodeDispatcher) {
                loadThumbnail(uri, type, signal)
            }
        } finally {
            watchdog.cancel()
            // compareAndSet lets exactly one of the watchdog or this block release the permit,
            // never both.
            if (released.compareAndSet(false, true)) {
                requestLimiter.release()
            }
        }
    }
}
