// Stand-in for Tencent TUILiveKit's connection manager: counts the tasks it is handed.
package com.tencent.cloud.tuikit.engine.extension.internal

class TUILiveConnectionManagerImpl {
    var calls = 0

    companion object {
        @JvmStatic
        fun h(self: TUILiveConnectionManagerImpl) {
            self.calls++
        }
    }
}
