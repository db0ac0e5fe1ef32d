// Stand-in for a pending encoder work item.
package encoder

open class PendingWork
