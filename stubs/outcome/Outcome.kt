// Stands in for a result value handed to pigeon callbacks: success value or results.Failure.
package outcome

class Outcome(val value: Any)
