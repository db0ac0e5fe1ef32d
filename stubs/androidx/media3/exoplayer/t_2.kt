// Stand-in for a media3 renderer event listener / output.
package androidx.media3.exoplayer

interface t_2
