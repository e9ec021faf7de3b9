/*
 * Hosts a device's storage-management screen. It reads the device type, name and address from the
 * launching intent, initializes a scoped view model with them, and shows the model's tips as
 * snackbars. The screen closes when the device at that address disconnects. Title changes arrive
 * as msg_change_title messages, which registerMessageEvent opts into.
 */
package im.xingzhe.device.fgdevice.storage

import android.os.Bundle
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossDeviceFgstorageManageBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope

class XossDeviceFGStorageManageActivity(private val layoutId: Int = R.layout.activity_xoss_device_fgstorage_manage): BaseDBActivity<ActivityXossDeviceFgstorageManageBinding>() {

    companion object {
        const val SCOPE_STORAGE_MANAGE = "SCOPE_STORAGE_MANAGE"
        const val RESULT_RE_SYNC = "RESULT_RE_SYNC"
    }

    private val viewModel by viewModelWithScope<XossFGDeviceViewModel>(SCOPE_STORAGE_MANAGE)

    override fun getLayoutId(): Int {
       return layoutId
    }

    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun onMessage(msgId: Int, arg1: Int, arg2: Int, data: Any?, bundle: Bundle?): Boolean {
        when(msgId) {
            R.id.msg_change_title -> {
                try {
                    // A payload that is not a String throws on the cast and is ignored, but the
                    // message still counts as handled.
                    title = data as String
                }catch (ignore: Exception){}
                return true
            }
        }
        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun initView(binding: ActivityXossDeviceFgstorageManageBinding) {
        setupActionBar(true)

        // A missing type extra falls back to 17, and a missing name or address becomes an empty
        // string before reaching init.
        val type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 17)
        val name = intent.getStringExtra("EXTRA_DEVICE_NAME").orEmpty()
        val address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS").orEmpty()
        viewModel.init(address, name, type)
        viewModel.tipsMutableLiveData.observe(this){
            snack(it.msg, it.isSuccess)
        }

        val watcher = XossDeviceConnectionWatcher(address, object :
            XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnected() {}

            override fun onConnecting() {}

            override fun onDisconnected() {
                // The finish call goes through runOnUiThread, so it runs on the UI thread
                // whichever thread reports the disconnect.
                runOnUiThread{
                    finish()
                }
            }
        })
        lifecycle.addObserver(watcher)
    }
}
