/*
 * Builds one log line from the redacted event name, with CR and LF replaced by spaces, followed by
 * " key=value" for each field in map order. Keys outside letters, digits, underscore, dot and
 * hyphen become underscores, and null values become "<unknown>" before redaction.
 */
package im.xingzhe.util.logging

/** Builds structured business event lines. */
internal object LogBusinessFormat {
    private val disallowedKeyChars = Regex("""[^A-Za-z0-9_.-]""")

    fun event(
        event: String,
        fields: Map<String, Any?>,
    ): String {
        // A ble.message event with a non-null message yields only the redacted message, dropping
        // the event name and other fields.
        if (event == "ble.message" && fields["message"] != null) {
            return LogRedactor.redact(fields.getValue("message").toString())
        }
        return buildString {
            append(
                LogRedactor.redact(event)
                    .replace('\n', ' ')
                    .replace('\r', ' '),
            )
            fields.forEach { (key, value) ->
                val redacted = LogRedactor.redactField(
                    key,
                    value?.toString() ?: "<unknown>",
                )
                append(' ').append(
                    key.replace(disallowedKeyChars, "_").ifBlank { "field" },
                ).append('=')
                // Values containing whitespace, quotes, backslashes or control characters are
                // quoted, so "a b" is written through LogTextFormat.quote.
                if (redacted.any {
                        it.isWhitespace() || it == '"' || it == '\\' || it.isISOControl()
                    }
                ) {
                    append(LogTextFormat.quote(redacted))
                } else {
                    append(redacted)
                }
            }
        }
    }
}
