package app.channel

import android.media.AudioDeviceInfo

// The audio routing MainActivity.boostPlaybackVolume saves and restoreAudioState puts back.
data class AudioState(
    val mode: Int,
    val speakerphoneOn: Boolean,
    val originalVolume: Int,
    val appliedVolume: Int?,
    val communicationDevice: AudioDeviceInfo?,
)
