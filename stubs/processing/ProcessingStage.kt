// Stand-in for an audio processing stage.
package processing

interface ProcessingStage
