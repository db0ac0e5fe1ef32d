// Stand-in for the extractor extension loader: finds the named extractor class's constructor by reflection.
package extractor

import java.lang.reflect.Constructor

open class ExtensionLoader(private val className: String, private vararg val parameterTypes: Class<*>) {
    open fun getConstructor(): Constructor<*>? =
        Class.forName(className).asSubclass(ContainerExtractor::class.java).getConstructor(*parameterTypes)
}
