// Stand-in for a surface entry of the camera workaround: stream id, surface and stream.
package androidx.camera.camera2.compat.workaround

import androidx.camera.core.impl.e0
import pipe.GraphHandle

class h_2(val a: Int, val b: e0, val c: GraphHandle)
