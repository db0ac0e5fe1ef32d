// Stand-in for RecyclerView's item holder info: nothing is read from it.
package base

open class HolderInfo
