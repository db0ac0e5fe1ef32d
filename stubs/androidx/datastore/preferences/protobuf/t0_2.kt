// Stands in for the obfuscated direct-executor holder t0_2 (app-internal name, not served).
package androidx.datastore.preferences.protobuf

import java.util.concurrent.Executor

object t0_2 {
    private val direct = Executor { it.run() }

    fun j(): Executor = direct
}
