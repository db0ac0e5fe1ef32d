// Stand-in for the material time picker's task: counts its runs.
package com.google.android.material.timepicker

class e_2 {
    var calls = 0
    fun f() {
        calls++
    }
}
