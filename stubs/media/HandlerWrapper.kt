// Stand-in for the media library's handler wrapper: posts to the wrapped Handler.
package media

import android.os.Handler

class HandlerWrapper(val handler: Handler) {
    fun post(r: Runnable) = handler.post(r)
}
