// Stand-in for the extractor output.
package extractor

interface OutputTarget {
    fun getTrackOutput(i: Int, i2: Int): TrackSink?
    fun endTracks()
    fun seekMap(result: SeekIndex)
}
