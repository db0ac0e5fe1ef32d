// Stand-in for the font delivery task: hands the typeface to the callback.
package futures

import android.graphics.Typeface
import typefaces.TypefaceCallback

class TaggedRunnable(val op: Int, val callback: TypefaceCallback?, val value: Typeface?) : Runnable {
    override fun run() {
        callback?.onTypefaceRetrieved(value)
    }
}
