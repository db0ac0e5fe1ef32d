// Stand-in for a camera pipe stream graph handle.
package pipe

open class GraphHandle
