package util

import java.util.UUID

object SessionIds {
    // The prefix, the generation, then a random part, so no two calls give the same token.
    fun generate(generation: Long, prefix: String): String = "$prefix${generation}_${UUID.randomUUID()}"
}
