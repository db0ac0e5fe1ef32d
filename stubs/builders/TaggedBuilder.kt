// Stand-in for the audio settings builder: build() returns the values set.
package builders

class TaggedBuilder(val op: Int, val flag: Boolean) {
    var audioSource = 0
    var captureSampleRate = 0
    var encodeSampleRate = 0
    var channelCount = 0
    var audioFormat = 0

    data class Settings(val audioSource: Int, val captureSampleRate: Int, val encodeSampleRate: Int, val channelCount: Int, val audioFormat: Int)

    fun build(): Any = Settings(audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat)
}
