/*
 * Bitmap cache bounded in kilobytes; each entry weighs byteCount / 1024.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.util.LruCache

internal class LruBitmapCache(maxSizeKb: Int) : LruCache<String, Bitmap>(maxSizeKb) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
}
