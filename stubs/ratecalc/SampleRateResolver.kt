// Stand-in for the recorder's sample rate resolver: the first rate AudioRecord accepts, encoded at that rate.
package ratecalc

import android.media.AudioFormat
import android.media.AudioRecord
import android.util.Rational

object SampleRateResolver {
    class Rates(val captureRate: Int, val encodeRate: Int)

    fun resolve(sampleRate: Int, channelCount: Int, timebase: Rational?): Rates {
        val channels = if (channelCount == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
        val rate = listOf(sampleRate, 48000, 44100, 16000, 8000).firstOrNull {
            AudioRecord.getMinBufferSize(it, channels, AudioFormat.ENCODING_PCM_16BIT) > 0
        } ?: sampleRate
        return Rates(rate, rate)
    }
}
