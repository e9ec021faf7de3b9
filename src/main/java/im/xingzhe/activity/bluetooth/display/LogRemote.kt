package im.xingzhe.activity.bluetooth.display

import android.util.Log
import im.xingzhe.databinding.ActivityRemoteDeviceBinding

/**
 * Writes the message to the Android debug log under the Remote tag, then appends it to the
 * screen's log text with no separator.
 */
internal fun logRemote(message: String, activity: GlassDeviceActivity) {
    Log.d("Remote", message)
    val binding = activity.binding as ActivityRemoteDeviceBinding?
    val currentText = binding?.txtLog?.text.toString() + message
    (activity.binding as ActivityRemoteDeviceBinding?)?.txtLog?.text = currentText
}
