// Stands in for a pigeon generated reference-removal callback (Flutter pigeon, not served).
package pigeon

import outcome.Outcome

fun interface ReferenceCallback {
    fun invoke(result: Outcome)
}
