// Stand-in for a full-span item entry: its position.
package androidx.recyclerview.widget

class o0_2(var a: Int)
