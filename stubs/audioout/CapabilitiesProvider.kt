// Stand-in for the audio capabilities provider: keeps its parameters.
package audioout

import core.SinkParams

class CapabilitiesProvider(val params: SinkParams)
