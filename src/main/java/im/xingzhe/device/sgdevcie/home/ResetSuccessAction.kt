/*
 * Toasts success, removes the device through the view model behind a Bluetooth permission check,
 * and closes the activity.
 */
package im.xingzhe.device.sgdevcie.home

import android.widget.Toast
import im.xingzhe.R

internal fun resetSuccessAction(fragment: XossDeviceHomeSGFragment) {
    fragment.toast(R.string.st_reset_successful)
    fragment.checkBluetoothPermission {
        try {
            fragment.xossSGDeviceViewModel.removeDevice(false)
        } catch (e: Exception) {
            e.printStackTrace()
            
            // 移除失败时提示用户
            Toast.makeText(fragment.requireContext(), "设备移除失败: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
    // This call sits outside the permission callback, so the activity closes whether or not that
    // callback has run yet.
    fragment.requireActivity().finish()
}
