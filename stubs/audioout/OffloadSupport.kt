// Stand-in for the audio offload support provider.
package audioout

class OffloadSupport private constructor() {
    companion object {
        val DEFAULT = OffloadSupport()
    }
}
