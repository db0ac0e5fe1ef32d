// Stand-in for a CameraPipe internal task owner (a camera device): counts the runs of its task.
package androidx.camera.camera2.pipe.internal

class b_2 {
    var runs = 0
}
