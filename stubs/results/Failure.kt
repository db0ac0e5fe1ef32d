// Stands in for the failure marker a result value holds instead of a success value.
package results

class Failure(val exception: Throwable)
