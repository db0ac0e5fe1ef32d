package app.dispatch

/** An action the caller hands in to run later. */
fun interface DeferredAction {
    fun perform()
}
