// Stands in for media3's serialized cue sample (media3 internals under this name, not served).
package cues

class CueSample(val timeUs: Long, val data: ByteArray)
