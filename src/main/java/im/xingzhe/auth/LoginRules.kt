/*
 * Stateless validation rules for login input (account, phone, password and verification-code
 * formats), plus when a phone must be bound.
 */
package im.xingzhe.auth

import kotlin.jvm.JvmStatic

object LoginRules {

    @JvmStatic
    fun isValidAccount(value: String): Boolean {
        return when {
            isValidPhone(value) -> true
            else -> {
                // Text that is not a phone counts as an account only with exactly one @, non-empty
                // parts on both sides and no whitespace.
                val atFormat = value.split('@')
                atFormat.size == 2 && atFormat[0].isNotEmpty() && atFormat[1].isNotEmpty() &&
                    value.all { !it.isWhitespace() }
            }
        }
    }

    @JvmStatic
    fun isValidPhone(value: String): Boolean {
        // Only + - ( ) are stripped, so "(010)1234-5678" becomes 11 digits and passes, while any
        // space makes it fail.
        val digits = value.filterNot { it in "+-()" }
        return digits.length in 7..20 && digits.all { it in '0'..'9' }
    }

    /** 8-16 位，可使用可见 ASCII，并同时包含字母与数字。 */
    @JvmStatic
    fun isValidPassword(value: String): Boolean {
        return value.length in 8..16 &&
            value.all { it in '!'..'~' } &&
            value.any { it in 'a'..'z' || it in 'A'..'Z' } &&
            value.any { it in '0'..'9' }
    }

    /** Exactly six ASCII digits. */
    @JvmStatic
    fun isValidCode(value: String): Boolean =
        value.length == 6 && value.all { it in '0'..'9' }

    @JvmStatic
    @JvmOverloads
    fun needsBinding(mobile: String?, done: Boolean, registrationRequired: Boolean = false): Boolean =
        registrationRequired || !done && mobile.isNullOrBlank()
}
