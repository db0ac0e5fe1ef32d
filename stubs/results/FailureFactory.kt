// Stands in for the factory that wraps an error as a failed result value.
package results

object FailureFactory {
    fun create(error: Throwable): Any = Failure(error)
}
