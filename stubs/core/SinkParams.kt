// Stand-in for the audio capabilities parameters: plain settable parts.
package core

import android.content.Context
import audioout.OffloadSupport
import routing.RoutingHelper

class SinkParams(context: Context?) {
    val context: Any? = context
    var capabilities: Any? = null
    var routing: RoutingHelper? = null
    var offload: OffloadSupport? = null
}
