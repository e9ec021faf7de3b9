/*
 * Visibility flags for the status dialog and its parts, computed per phase by statusFor.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

data class QuickNavStatusState(
    val dialogVisible: Boolean,
    val progressVisible: Boolean,
    val percentVisible: Boolean,
    val checkVisible: Boolean,
    val closeVisible: Boolean
)
