/*
 * Thumbnail outcome for a load that produced a bitmap.
 */
package app.thumbnail

import android.graphics.Bitmap

internal class LoadedThumbnail(val bitmap: Bitmap) : ThumbnailResult
