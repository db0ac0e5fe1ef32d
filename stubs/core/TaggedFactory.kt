// Stand-in for the media codec selector / decoder factory: keeps what it was built with.
package core

import android.content.Context

class TaggedFactory(val context: Context?, val op: Int, val flag: Boolean = false)
