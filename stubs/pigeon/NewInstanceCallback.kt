// Stands in for a pigeon generated pigeon_newInstance callback (Flutter pigeon, not served).
package pigeon

import outcome.Outcome

fun interface NewInstanceCallback {
    fun invoke(result: Outcome)
}
