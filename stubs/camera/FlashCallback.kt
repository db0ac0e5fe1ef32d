// Stands in for CameraX's screen flash callback.
package camera

fun interface FlashCallback {
    fun applyFlash()
}
