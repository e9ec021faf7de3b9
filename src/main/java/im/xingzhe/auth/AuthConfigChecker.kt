/*
 * Stateless checks used by the Huawei login: app-id configuration, and which silent sign-in status
 * codes count as signed in.
 */
package im.xingzhe.auth

import kotlin.jvm.JvmStatic

object AuthConfigChecker {

    @JvmStatic
    fun configured(manufacturer: String, appId: String?): Boolean {
        if (!manufacturer.equals("huawei", ignoreCase = true)) return false
        // For example "appid=123" yields 123 and passes, while null, "0" or non-numeric text fall
        // to 0 and fail.
        val numericId = appId?.removePrefix("appid=")?.toLongOrNull() ?: 0L
        return numericId > 0
    }

    @JvmStatic
    fun signedIn(statusCode: Int): Boolean {
        return statusCode == 0 || statusCode == 2002
    }
}
