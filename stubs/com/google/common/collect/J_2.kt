// Stand-in for the collection builder's capacity growth: about 1.5 times, at least the minimum.
package com.google.common.collect

object J_2 {
    fun e(oldCapacity: Int, minCapacity: Int): Int =
        if (minCapacity <= oldCapacity) oldCapacity else maxOf(minCapacity, oldCapacity + (oldCapacity shr 1) + 1)
}
