// Stand-in for Compose's Android host view: records layout passes and holds the current semantics node ids.
package androidx.compose.ui.platform

class ComposeHost(ids: LongArray) {
    val asked = ArrayList<String>()
    val semanticsOwner = SemanticsOwner(ids)
    fun p(sendPointerUpdate: Boolean) {
        asked += "layout"
    }
    class SemanticsOwner(var ids: LongArray) {
        fun a() = ids
    }
}
