// Stand-in for a RecyclerView view holder: used only as a key.
package androidx.recyclerview.widget

open class i0_2
