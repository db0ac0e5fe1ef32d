// Stand-in for RecyclerView's per-holder info record: flags and pre/post infos, with a pool of released records.
package androidx.recyclerview.widget

import base.HolderInfo

class q0_2 {
    var a = 0
    var b: HolderInfo? = null
    var c: HolderInfo? = null

    class Pool {
        val released = ArrayList<q0_2>()
        fun p(record: q0_2) {
            released.add(record)
        }
    }

    companion object {
        val d = Pool()
        fun a(): q0_2 = d.released.removeLastOrNull() ?: q0_2()
    }
}
