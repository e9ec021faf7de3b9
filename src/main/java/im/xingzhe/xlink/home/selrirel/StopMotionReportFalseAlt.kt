/*
 * Always reports false to the callback, whatever the device state.
 */
package im.xingzhe.xlink.home.selrirel

internal fun reportStopMotionFalseAlt(reason: (Boolean) -> Unit) {
    reason(false)
}
