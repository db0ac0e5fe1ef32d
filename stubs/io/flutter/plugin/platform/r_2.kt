// Stand-in for a Flutter platform-view helper: records the flags it is handed.
package io.flutter.plugin.platform

class r_2 {
    val flags = ArrayList<Boolean>()
    fun e(flag: Boolean) {
        flags += flag
    }
}
