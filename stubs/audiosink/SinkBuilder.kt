// Stand-in for the audio sink builder: plain settable parts.
package audiosink

import android.content.Context
import audio.ProcessorChain
import audioout.CapabilitiesProvider
import audioout.OffloadSupport
import routing.RoutingHelper

class SinkBuilder(val context: Context?) {
    var built = false
    var processorChain: ProcessorChain? = null
    var capabilitiesProvider: CapabilitiesProvider? = null
    var routingHelper: RoutingHelper? = null
    var offloadSupport: OffloadSupport? = null
    val capabilities: Any? = null
}
