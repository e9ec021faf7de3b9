/*
 * Bundles menu row flags, firmware version text and ephemeris expiry fields into one immutable
 * value that compares field by field, so copy() can change one entry.
 */
package im.xingzhe.xlink.home.selrirel

/**
 * No flag depends on another here, so combinations such as a navigation entry visible but not
 * enabled are allowed.
 */
data class SelriRelMenuState(
    val standardRowEnable: Boolean,
    val ephemerisRowEnable: Boolean,
    val navigationActionsRowVisible: Boolean,
    val lordeVioNavigationVisible: Boolean,
    val lordeVioNavigationEnable: Boolean,
    val destinationNavigationVisible: Boolean,
    val destinationNavigationEnable: Boolean,
    val autoSyncWorkoutsRowVisible: Boolean,
    val panelsRowVisible: Boolean,
    val ephemerisSyncRowVisible: Boolean,
    val settingRowVisible: Boolean,
    val firmwareUpgradeRowVisible: Boolean,
    val firmwareVersionText: String,
    val firmwareVersionVisible: Boolean,
    val firmwareUpdateBadgeVisible: Boolean,
    val xButtonCustomRowVisible: Boolean,
    val manualRowVisible: Boolean,
    val helpCenterRowVisible: Boolean,
    val ephemerisIconSpinning: Boolean,
    val ephemerisIconClickable: Boolean,
    val ephemerisExpiresInText: String,
    val ephemerisExpiresInExpired: Boolean,
)
