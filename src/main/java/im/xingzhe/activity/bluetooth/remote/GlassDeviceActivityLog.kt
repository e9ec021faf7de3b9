package im.xingzhe.activity.bluetooth.remote

import android.util.Log

/**
 * Logs to Logcat under tag Remote and appends the text, with no separator, to the on-screen log.
 */
internal fun GlassDeviceActivity.log(str: String) {
    Log.d("Remote", str)
    val text = "${binding?.txtLog?.text}${str}"
    binding?.txtLog?.text = text
}
