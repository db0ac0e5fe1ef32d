// Stand-in for Tencent TUILiveKit's layout manager: counts the tasks it is handed.
package com.tencent.cloud.tuikit.engine.extension.internal

class TUILiveLayoutManagerImpl {
    var calls = 0

    companion object {
        @JvmStatic
        fun a(self: TUILiveLayoutManagerImpl) {
            self.calls++
        }
    }
}
