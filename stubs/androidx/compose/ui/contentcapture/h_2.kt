// Stand-in for Compose's content-capture event.
package androidx.compose.ui.contentcapture

class h_2(val id: Long, val timestamp: Long, val type: i_2, val structure: Any?)
