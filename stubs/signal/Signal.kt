// Stand-in for the unit value sent as a signal.
package signal

object Signal {
    @JvmField
    val VALUE = Unit
}
