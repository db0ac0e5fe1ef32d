// Stand-in for Tencent TUIRoomEngine's definitions: the action callback.
package com.tencent.cloud.tuikit.engine.room

class TUIRoomDefine {
    fun interface ActionCallback {
        fun onSuccess()
    }
}
