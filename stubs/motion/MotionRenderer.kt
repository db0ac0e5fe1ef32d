// Stand-in for the camera motion renderer.
package motion

import androidx.media3.exoplayer.a_2

class MotionRenderer : a_2
