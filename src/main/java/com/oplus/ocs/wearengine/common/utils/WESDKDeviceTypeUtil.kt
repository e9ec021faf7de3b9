/*
 * Classifies a device model string by exact or prefix matches against fixed lists, and sorts
 * integer connection states into connected categories. Every model check goes through blockModel,
 * so a null model makes each classifier return false and writes a debug log.
 */
package com.oplus.ocs.wearengine.common.utils

import androidx.annotation.Keep
import com.oplus.ocs.wearengine.core.WesLog

@Keep
object WESDKDeviceTypeUtil {

    private fun modelEquals(model: String?, vararg models: String): Boolean =
            blockModel(model, String::equals, *models)

    private fun modelStartsWith(model: String?, vararg models: String): Boolean =
            blockModel(model, String::startsWith, *models)

    /**
     * Returns true when check(model, candidate) holds for any candidate; e.g. model "OW20A" with
     * startsWith against "OW20" gives true. A null model never matches and is the only case that
     * gets logged.
     */
    private fun blockModel(model: String?, check: (String, String) -> Boolean, vararg models: String): Boolean {
        val hasMatch: Boolean = models.any {
            if (model != null) {
                check(model, it)
            } else {
                false
            }
        }
        // 仅在 model 为空时记录日志
        if (!hasMatch && model == null) {
            WesLog.logDebug("", "blockModel model:$model" +
                ",block:$check" +
                ",arg:${models.contentToString()}")
        }
        return hasMatch
    }

    fun isHeisenberg(model: String?): Boolean = modelEquals(model, "OBB211", "OBB213")

    fun isBand(model: String?): Boolean = modelStartsWith(model, "OB19")

    fun isOnePlus(model: String?): Boolean = modelStartsWith(model, "W301", "W501")

    fun isRealMe(model: String?): Boolean = modelEquals(model, "RMW2102")

    /**
     * Stops at the first family that matches. A null model runs through all three checks, and
     * isWatch2 alone calls blockModel three times, so one call can log several times.
     */
    fun isSmartWatch(model: String?): Boolean = isWatch1(model) || isWatch2(model) || isWatch3(model)

    fun isWatch1(model: String?) = modelStartsWith(model, "OW19")

    /**
     * 2.0智能表 OW20 / OWW20（不含轻享版 OWW206\OWW208）
     */
    fun isWatch2(model: String?): Boolean = modelStartsWith(model, "OW20") ||
        !isWatchFree(model) && modelStartsWith(model, "OWW20")

    /**
     * 2.0轻享版 OWW206\OWW208
     */
    fun isWatchFree(model: String?): Boolean = modelEquals(model, "OWW206", "OWW208")

    fun isWatch3(model: String?): Boolean = modelEquals(model, "OWW213", "OWW212", "OWW211")

    // 连接状态回调状态码
    fun isConnecteding(connectState: Int): Boolean = connectState == 101

    /**
     * Counts 102, 104 and 105 as connected, while 101 counts only as connecting. 105 is reported
     * both by isConnectedMain and by isConnectedBalance, so these categories overlap.
     */
    fun isConnected(connectState: Int): Boolean =
        connectState == 102 || connectState == 104 || connectState == 105

    @Suppress("MemberVisibilityCanBePrivate")
    fun isConnectedMain(connectState: Int): Boolean = connectState == 102 || 105 == connectState

    @Suppress("MemberVisibilityCanBePrivate")
    fun isConnectedStub(connectState: Int): Boolean = connectState == 104

    @Suppress("MemberVisibilityCanBePrivate")
    fun isConnectedBalance(connectState: Int): Boolean = connectState == 105
}
