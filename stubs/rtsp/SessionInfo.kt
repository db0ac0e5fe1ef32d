// Stand-in for the RTSP session info: nothing is read from it.
package rtsp

open class SessionInfo
