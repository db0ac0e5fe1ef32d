/*
 * Thumbnail outcomes that carry no bitmap: a failed or a cancelled load.
 */
package app.thumbnail

internal enum class ThumbnailResults : ThumbnailResult {
    FAILED,
    CANCELLED
}
