/*
 * IOException for a failed profile save that carries an optional message for a field. When that
 * message is null, a default save-failure message is used instead.
 */
package im.xingzhe.auth

import java.io.IOException

class ProfileGuideSaveFailure(
    val fieldMessage: String? = null
) : IOException(fieldMessage ?: "保存账号资料失败")
