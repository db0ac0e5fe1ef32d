// Stand-in for the media library's device info.
package media

import android.os.Build

object SystemInfo {
    @JvmField
    val label = "${Build.MANUFACTURER}/${Build.MODEL}/${Build.VERSION.SDK_INT}"
}
