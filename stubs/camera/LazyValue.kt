// Stands in for CameraX's lazily created value that can tell whether it was ever created.
package camera

class LazyValue(private val create: () -> Any?) {
    private val value = lazy(create)

    fun isInitialized(): Boolean = value.isInitialized()

    fun getValue(): Any? = value.value
}
