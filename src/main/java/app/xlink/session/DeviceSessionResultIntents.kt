/*
 * Carries a device-session result event through an Intent extra, attached on creation and read
 * back only for successful results.
 */
package app.xlink.session

import android.app.Activity
import android.content.Intent
import im.xingzhe.xlink.home.XLinkDeviceSessionResultEvent

object DeviceSessionResultIntents {
    /**
     * Both methods use this one key; if they differ, parse never finds the event.
     */
    private const val EXTRA_RESULT_EVENT = "im.xingzhe.xlink.home.EXTRA_DEVICE_SESSION_RESULT_EVENT"

    fun createResultIntent(event: XLinkDeviceSessionResultEvent): Intent {
        return Intent().putExtra(EXTRA_RESULT_EVENT, event)
    }

    /**
     * Yields null for a non-OK result code, null data, a missing extra, or an extra of another
     * type.
     */
    fun parse(resultCode: Int, data: Intent?): XLinkDeviceSessionResultEvent? {
        if (resultCode != Activity.RESULT_OK) {
            return null
        }

        val event = data?.getSerializableExtra(EXTRA_RESULT_EVENT)
        return event as? XLinkDeviceSessionResultEvent
    }
}
