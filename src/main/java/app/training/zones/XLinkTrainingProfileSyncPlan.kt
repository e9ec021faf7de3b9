/*
 * Holds one resolve result: heart rate and power winners, both resolved profiles, and push flags
 * set only when a resolved profile differs from its input.
 */
package app.training.zones

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.xlink.home.selrirel.setting.sync.ProfileWinner

data class XLinkTrainingProfileSyncPlan(
    val heartRateWinner: ProfileWinner,
    val powerWinner: ProfileWinner,
    val resolvedDeviceProfile: UserProfileSetting,
    val resolvedServerProfile: UserTrainingProfile?,
    val shouldPushDevice: Boolean,
    val shouldPushServer: Boolean
)
