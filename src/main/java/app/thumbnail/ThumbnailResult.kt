/*
 * Sealed type for thumbnail load outcomes, so a when can be exhaustive.
 */
package app.thumbnail

internal sealed interface ThumbnailResult
