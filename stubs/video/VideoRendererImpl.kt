// Stand-in for the video renderer: keeps its builder.
package video

import androidx.media3.exoplayer.a_2

class VideoRendererImpl(val builder: VideoRendererBuilder) : a_2
