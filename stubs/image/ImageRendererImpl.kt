// Stand-in for the image renderer: keeps its decoder factory.
package image

import androidx.media3.exoplayer.a_2
import core.TaggedFactory

class ImageRendererImpl(val factory: TaggedFactory) : a_2
