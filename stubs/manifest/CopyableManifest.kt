// Stand-in for a media manifest that can be filtered to stream keys.
package manifest

interface CopyableManifest {
    fun copy(streamKeys: List<*>): Any
}
