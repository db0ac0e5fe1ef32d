// Stands in for media3's cue sample writer: keeps every sample, outputs the ones asked (not served).
package cues

class CueSampleWriter(val outputStartTimeUs: Long) {
    val samples = mutableListOf<CueSample>()
    val output = mutableListOf<CueSample>()

    fun outputSample(sample: CueSample) {
        output.add(sample)
    }
}
