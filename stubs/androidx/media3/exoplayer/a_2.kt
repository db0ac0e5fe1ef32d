// Stand-in for the media3 renderer type.
package androidx.media3.exoplayer

interface a_2
