/*
 * Holds the three failure texts returned by QuickNavSendGuard, one for each check.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

data class QuickNavDeviceSendGuardMessages constructor(
    val notConnected: String,
    val busy: String,
    val routeFileMissing: String,
)
