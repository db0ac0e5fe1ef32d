// Stand-in for a camera2 config holder.
package androidx.camera.camera2.impl

class j_2 {
    var a: Any? = null
}
