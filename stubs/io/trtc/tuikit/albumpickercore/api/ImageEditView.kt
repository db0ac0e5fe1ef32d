// Stand-in for the TRTC album picker's image edit view: counts the tasks it is handed.
package io.trtc.tuikit.albumpickercore.api

class ImageEditView {
    var calls = 0

    companion object {
        @JvmStatic
        fun a(self: ImageEditView) {
            self.calls++
        }
    }
}
