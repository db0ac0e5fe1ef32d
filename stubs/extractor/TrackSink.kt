// Stand-in for an extractor track output.
package extractor

interface TrackSink
