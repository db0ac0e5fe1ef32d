// Stand-in for the font request failure task: tells the callback the status.
package core

import typefaces.TypefaceCallback

class TaggedTask(val callback: TypefaceCallback?, val status: Int, val op: Int) : Runnable {
    override fun run() {
        callback?.onTypefaceRequestFailed(status)
    }
}
