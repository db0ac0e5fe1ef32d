// Stand-in for the extractor output.
package extractor

interface OutputTarget {
    fun getTrackOutput(id: Int, type: Int): TrackSink?
    fun endTracks()
    fun seekMap(result: SeekIndex)
}
