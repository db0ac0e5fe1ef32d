// Stand-in for a camera surface: counts the times it is told a().
package androidx.camera.core.impl

open class e0 {
    var calls = 0
    fun a() {
        calls++
    }
}
