// Stand-in for a parsed SDP session description.
package rtsp

import com.google.common.collect.P_2

class SessionDescription(val attributes: Map<String, String>, val mediaDescriptions: P_2)
