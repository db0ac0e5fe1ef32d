// Stands in for the unit value carried by a successful pigeon reply.
package outcome

object UnitValue {
    @JvmField val INSTANCE: Any = Unit
}
