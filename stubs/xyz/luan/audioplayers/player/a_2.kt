// Stand-in for an audioplayers value adapter: hands the value back.
package xyz.luan.audioplayers.player

object a_2 {
    fun d(x: Any?): Any? = x
}
