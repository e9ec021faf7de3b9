/*
 * Shows the reset-failed toast on the given fragment and changes nothing else.
 */
package im.xingzhe.device.sgdevcie.home

import im.xingzhe.R

internal fun resetFailureAction(fragment: XossDeviceHomeSGFragment) {
    fragment.toast(R.string.st_reset_failed)
}
