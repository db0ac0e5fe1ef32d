// Stand-in for the RTSP session timing: parses an npt range "npt=start-[stop]" in seconds (start may be "now").
package rtsp

import base.ParseFailure

class SessionTiming(val startTimeMs: Long, val stopTimeMs: Long) {
    companion object {
        val DEFAULT = SessionTiming(0, -Long.MAX_VALUE)
        private val RANGE = Regex("npt[:=]\\s*(now|[0-9.]+)-([0-9.]+)?\\s*")

        fun parse(range: String): SessionTiming {
            val (start, stop) = (RANGE.matchEntire(range) ?: throw ParseFailure(range)).destructured
            try {
                return SessionTiming(if (start == "now") 0 else toMs(start), if (stop.isEmpty()) -Long.MAX_VALUE else toMs(stop))
            } catch (e: NumberFormatException) {
                throw ParseFailure(range)
            }
        }

        private fun toMs(seconds: String) = (seconds.toDouble() * 1000).toLong()
    }
}
