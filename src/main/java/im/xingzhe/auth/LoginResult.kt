/*
 * Immutable result of a login, carrying the user, whether the account is new and whether a phone
 * must still be bound.
 */
package im.xingzhe.auth

data class LoginResult(
    val userId: Int,
    val name: String,
    val enuid: String,
    val phone: String?,
    val isNew: Boolean,
    val requiresBinding: Boolean,
    val havePassword: Int = 0,
) {
    override fun toString(): String {
        return "LoginResult(userId=$userId, name=$name, enuid=$enuid, phone=$phone, isNew=$isNew, requiresBinding=$requiresBinding, havePassword=$havePassword)"
    }
}
