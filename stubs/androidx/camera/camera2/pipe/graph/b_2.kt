// Stand-in for a camera pipe graph: records the streams it is told to drop.
package androidx.camera.camera2.pipe.graph

import pipe.GraphHandle

class b_2 : GraphHandle() {
    val dropped = ArrayList<Int>()
    fun f(streamId: Int, x: Any?): Any? {
        dropped.add(streamId)
        return null
    }
}
