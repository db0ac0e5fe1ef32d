// Stand-in for the library's shared pair holder.
package shared

class MultiHolder(val op: Int, val first: Any? = null, val second: Any? = null)
