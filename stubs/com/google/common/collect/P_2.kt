// Stand-in for an immutable list: the first count elements of an array.
package com.google.common.collect

class P_2 private constructor(private val items: List<Any?>) {
    val d = items.size
    fun get(index: Int): Any? = items[index]
    fun isEmpty(): Boolean = d == 0

    companion object {
        fun j(count: Int, elements: Array<Any?>): P_2 = P_2(elements.copyOf(count).toList())
    }
}
