// Stand-in for the non-negative argument check.
package com.google.common.collect

object t_2 {
    fun d(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}
