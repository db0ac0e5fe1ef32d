// Stand-in for the encoder's codec task: keeps pending work and records the errors reported.
package encoder

class CodecTask(val encoder: Encoder) {
    class Encoder {
        val pendingFutures = HashSet<PendingWork?>()
        val errorCodes = ArrayList<Int>()
        fun handleError(code: Int, message: String?, error: Throwable) {
            errorCodes.add(code)
        }
    }
}
