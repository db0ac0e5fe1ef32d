// Stand-in for the activity-recreation helper: looks up the relaunch and stop hooks on android.app.Activity and ActivityThread.
package recreation

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Optional

/**
 * Looks up the relaunch and stop hooks by reflection, but a missing field throws while this object
 * loads; AndroidX's ActivityRecreator catches that and leaves the field null.
 */
object ActivityRecreation {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    private val threadClass = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    @JvmField
    val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    @JvmField
    val mainThreadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    val stopHook = method("performStopActivity", IBinder::class.java, Boolean::class.java, String::class.java)
    val legacyStopHook = method("performStopActivity", IBinder::class.java, Boolean::class.java)
    // Null where ActivityThread lacks it; kept a platform type, as callers test it before invoke().
    val relaunchMethod = Optional.ofNullable(
        method(
            "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java,
            Boolean::class.java, Configuration::class.java, Configuration::class.java, Boolean::class.java, Boolean::class.java,
        )
    ).orElse(null)

    private fun method(name: String, vararg types: Class<*>): Method? =
        try {
            threadClass?.getDeclaredMethod(name, *types)?.apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            null
        }
}
