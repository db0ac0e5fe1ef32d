// Stands in for the album picker SDK's media type (Tencent TUIKit AlbumPicker, not served).
package io.trtc.tuikit.albumpickercore.api

enum class AlbumPickerMediaType {
    IMAGE,
    VIDEO
}
