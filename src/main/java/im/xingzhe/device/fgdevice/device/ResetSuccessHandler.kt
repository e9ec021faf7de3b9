/*
 * Handles a successful reset: it removes the device inside a Bluetooth permission check, shows a
 * success toast, then finishes the activity with RESULT_OK and a reset flag. A removal error is
 * shown as a long toast and does not stop the exit.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.R

/**
 * 处理设备重置成功
 * 移除设备并退出页面
 */
internal suspend fun XossDeviceHomeFGFragment.handleResetSuccess() {
    // 需要蓝牙权限来移除设备
    checkBluetoothPermission {
        try {
            xossFGDeviceViewModel.removeDevice()
        } catch (e: Exception) {
            e.printStackTrace()
            // 即使出错也继续退出页面
            android.widget.Toast.makeText(requireContext(), "设备移除失败: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
        }
    }

    toast(R.string.st_reset_successful)

    // 返回上一页
    val intent = android.content.Intent()
    // The activity that started this page can read this extra from the RESULT_OK intent to tell a
    // reset apart from other returns.
    intent.putExtra("RESET_DEVICE_FLAG", true)
    requireActivity().setResult(android.app.Activity.RESULT_OK, intent)
    requireActivity().finish()
}
