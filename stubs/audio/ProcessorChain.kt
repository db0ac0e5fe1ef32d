// Stand-in for the audio sink's processor chain: keeps its stages.
package audio

import processing.ProcessingStage

class ProcessorChain(val stages: Array<ProcessingStage>)
