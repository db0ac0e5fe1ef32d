// Stands in for a pigeon generated result callback (Flutter pigeon, generated code not served).
package pigeon

import outcome.Outcome

fun interface InstanceCallback {
    fun invoke(result: Outcome)
}
