// Stands in for media3's timed cue batch (media3 internals under this name, not served).
package cues

class TimedCues(val cues: List<CharSequence>, val startTimeUs: Long, val durationUs: Long) {
    val endTimeUs: Long get() = startTimeUs + durationUs
}
