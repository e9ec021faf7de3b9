/*
 * Interprets a numeric login status code and carries the tokens and expiry values issued with it.
 */
package im.xingzhe.model.login

data class TokenStatus (
    val status: Int = -1,
    val user_id: Int = 0,
    val access_token: String = "",
    val access_token_expired: Long = 0L,
    val refresh_token: String = "",
    val refresh_token_expired: Long = 0L
){
    /**
     * Only codes 1, 2 and -1 have helpers, so any other code makes all three return false.
     */
    fun isWaiting() : Boolean = status == 1

    fun isScanned() : Boolean = status == 2

    fun isLoginApproved() : Boolean = status == -1
}
