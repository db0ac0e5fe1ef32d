// Stand-in for Compose's accessibility delegate: records its semantics checks on the host view.
package androidx.compose.ui.platform

class H_2(val d: ComposeHost) {
    var I = true
    fun m() {
        d.asked += "semantics"
    }
}
