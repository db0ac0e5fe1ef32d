// Stand-in for a sample queue used as a track output.
package source

import extractor.TrackSink

open class SampleBuffer : TrackSink
