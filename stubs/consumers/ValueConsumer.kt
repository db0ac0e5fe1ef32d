// Stands in for a consumer of one value at a time.
package consumers

fun interface ValueConsumer {
    fun accept(value: Any?)
}
