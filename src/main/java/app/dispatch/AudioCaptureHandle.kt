package app.dispatch

import capture.AudioCapture

/** Hands an audio capture to the task that marks and applies its pending update. */
class AudioCaptureHandle(val audioCapture: AudioCapture)
