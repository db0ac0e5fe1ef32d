// Stand-in for the TRTC album picker's handler: counts the tasks it is handed.
package io.trtc.tuikit.atomicx.albumpicker

class AlbumPickerHandler {
    var calls = 0

    companion object {
        @JvmStatic
        fun b(self: AlbumPickerHandler) {
            self.calls++
        }
    }
}
