// Stand-in for an RTSP media track.
package rtsp

import android.net.Uri

class MediaTrack(val info: SessionInfo, val description: MediaDescription, val uri: Uri?)
