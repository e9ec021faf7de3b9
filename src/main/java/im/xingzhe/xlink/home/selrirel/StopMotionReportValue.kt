/*
 * Reports true only for true; both null and false report false.
 */
package im.xingzhe.xlink.home.selrirel

internal fun reportStopMotionValue(
    reason: (Boolean) -> Unit,
    value: Boolean?,
) {
    reason(value == true)
}
