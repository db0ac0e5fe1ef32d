// Stand-in for the ASCII case helper: upper-cases a-z only.
package text

object AsciiCase {
    fun toUpperCase(s: String): String = buildString { for (ch in s) append(if (ch in 'a'..'z') ch - 32 else ch) }
}
