// Stand-in for ExoPlayer's playback exception.
package androidx.media3.exoplayer

class i_2(message: String) : Exception(message)
