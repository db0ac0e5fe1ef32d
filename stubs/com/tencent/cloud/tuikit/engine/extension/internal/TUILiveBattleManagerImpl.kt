// Stand-in for Tencent TUILiveKit's battle manager: counts the tasks it is handed.
package com.tencent.cloud.tuikit.engine.extension.internal

class TUILiveBattleManagerImpl {
    var calls = 0

    companion object {
        @JvmStatic
        fun f(self: TUILiveBattleManagerImpl) {
            self.calls++
        }
    }
}
