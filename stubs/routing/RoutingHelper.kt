// Stand-in for the audio routing helper: keeps its context.
package routing

import android.content.Context

class RoutingHelper(val context: Context?)
