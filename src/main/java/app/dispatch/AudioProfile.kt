package app.dispatch

// The audio spec a default audio settings holder (kind 17) is built for; the holder reads nothing from it.
class AudioProfile
