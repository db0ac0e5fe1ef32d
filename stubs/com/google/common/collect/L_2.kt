// Stands in for guava's obfuscated collection builder L_2 (app-internal name, not served).
package com.google.common.collect

class L_2<T> {
    val values = ArrayList<T>()

    fun b(value: T): L_2<T> {
        values.add(value)
        return this
    }
}
