// Stand-in for an analytics listener event: only its type index is kept.
package analytics

class EventCallback(val type: Int)
