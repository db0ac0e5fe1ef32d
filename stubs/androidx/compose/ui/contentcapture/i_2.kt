// Stand-in for Compose's content-capture event types.
package androidx.compose.ui.contentcapture

enum class i_2 { VIEW_APPEAR, VIEW_DISAPPEAR }
