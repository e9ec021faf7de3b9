/*
 * Holds a token and its expires_in value; defaults allow construction with no arguments.
 */
package im.xingzhe.model.login

data class QrContent(
    val token: String = "",
    val expires_in : Int = 0
)
