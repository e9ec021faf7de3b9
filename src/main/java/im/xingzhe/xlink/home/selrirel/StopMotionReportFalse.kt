/*
 * Always reports false to the callback, whatever the device state.
 */
package im.xingzhe.xlink.home.selrirel

internal fun reportStopMotionFalse(reason: (Boolean) -> Unit) {
    reason(false)
}
