// Stand-in for the audio output sink: keeps the builder it was built from.
package audioout

import audiosink.SinkBuilder

class OutputSink(val builder: SinkBuilder)
