// Stand-in for ExoPlayer's player message: a target, a type and a payload, marked processed once delivered.
package androidx.media3.exoplayer

class Z_2(val a: Target, val c: Int, val d: Any?) {
    var processed = false
    @Synchronized
    fun a(processed: Boolean) {
        this.processed = processed
    }

    fun interface Target {
        fun c(type: Int, payload: Any?)
    }
}
