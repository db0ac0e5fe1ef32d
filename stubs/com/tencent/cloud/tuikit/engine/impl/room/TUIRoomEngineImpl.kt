// Stand-in for Tencent TUIRoomEngine: reports success to the callback it is handed.
package com.tencent.cloud.tuikit.engine.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

object TUIRoomEngineImpl {
    @JvmStatic
    fun x(callback: TUIRoomDefine.ActionCallback) = callback.onSuccess()
}
