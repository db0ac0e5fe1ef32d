// Stand-in for an SDP media description: only its RTP map encoding is read.
package rtsp

class MediaDescription(val rtpMap: RtpMap) {
    class RtpMap(val encoding: String)
}
