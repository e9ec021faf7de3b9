/*
 * Masks secrets in log text by replacing the value after any sensitive key, keeping the key, the
 * separator and the quote style, and then masking any remaining Bearer tokens. redactField hides a
 * whole value when the field name itself is sensitive, and otherwise falls back to redact.
 */
package im.xingzhe.util.logging

object LogRedactor {
    /**
     * Group 1 is the key, an optional closing quote and the separator. Group 2 is a quoted string
     * with escapes, or a bare run ending at a quote, comma, space, brace or ampersand. For
     * example, token=abc&x=1 becomes token=<redacted>&x=1.
     */
    private val sensitiveValuePattern = Regex(
        """(?i)((?:authorization|access[_-]?token|refresh[_-]?token|token|password|passwd|user[_-]?phone|phone|手机号)["']?\s*[:=]\s*)("(?:\\.|[^"\\])*"|'(?:\\.|[^'\\])*'|(?:(?:bearer|basic)\s+)?[^"',\s}&]+)"""
    )
    /**
     * Catches tokens outside key pairs, e.g. "Bearer abc.def==" becomes "Bearer <redacted>".
     */
    private val bearerTokenPattern = Regex("""(?i)\bBearer\s+[A-Za-z0-9._~+/-]+=*""")
    private val sensitiveKeyPattern = Regex(
        """(?i)(?:authorization|(?:access|refresh)[_-]?token|token|password|passwd|user[_-]?phone|phone|手机号)"""
    )

    fun redact(value: String): String {
        // Keep the key and the quoting style of the value, replace only the value itself.
        val redactedKeyValues = sensitiveValuePattern.replace(value) { match ->
            val valueDecorator = match.groupValues[2].firstOrNull().let { firstChar ->
                when (firstChar) {
                    '"' -> "\"<redacted>\""
                    '\'' -> "'<redacted>'"
                    else -> "<redacted>"
                }
            }
            "${match.groupValues[1]}$valueDecorator"
        }
        return bearerTokenPattern.replace(redactedKeyValues, "Bearer <redacted>")
    }

    fun redactField(name: String, value: String): String {
        // matches needs the whole name, so "userToken" is not hidden here and its value only goes
        // through redact.
        if (sensitiveKeyPattern.matches(name)) return "<redacted>"
        return redact(value)
    }
}
