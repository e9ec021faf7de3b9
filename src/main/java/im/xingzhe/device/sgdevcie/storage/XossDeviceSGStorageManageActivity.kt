/*
 * Hosts the storage-management screen for one device. It reads the device type, name and address
 * from the launching intent and initialises a scoped view model with them. It shows that view
 * model's tip messages as snackbars and closes once the connection watcher reports a disconnect.
 * The title can be replaced at runtime through the message handled in onMessage.
 */
package im.xingzhe.device.sgdevcie.storage

import android.os.Bundle
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossDeviceSgstorageManageBinding
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope

/**
 * The layout id defaults to the storage-manage layout, and getLayoutId returns it.
 */
class XossDeviceSGStorageManageActivity constructor(
        private val layoutId: Int = R.layout.activity_xoss_device_sgstorage_manage
) : BaseDBActivity<ActivityXossDeviceSgstorageManageBinding>() {

    companion object {
        const val SCOPE_STORAGE_MANAGE = "SCOPE_STORAGE_MANAGE"

        const val RESULT_RE_SYNC = "RESULT_RE_SYNC"
    }

    override fun getLayoutId(): Int = layoutId

    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Only msg_change_title is consumed and returns true; every other key returns false.
     */
    override fun onMessage(key: Int, what: Int, code: Int, data: Any?, extra: Bundle?): Boolean {
        when (key) {
            R.id.msg_change_title -> {
                try {
                    // A payload that is not a String throws on the cast and is swallowed, so the
                    // title stays unchanged.
                    title = data as String
                } catch (e: Exception) {
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    private val xossSGStorageManagerViewModel: XossSGDeviceViewModel by viewModelWithScope(SCOPE_STORAGE_MANAGE)

    override fun initView(binding: ActivityXossDeviceSgstorageManageBinding) {
        setupActionBar(true)
        // A missing type extra falls back to 28, and a missing name or address becomes an empty
        // string.
        val deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        val deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        xossSGStorageManagerViewModel.init(deviceAddress, deviceName, deviceType)
        xossSGStorageManagerViewModel.tipsMutableLiveData.observe(this) {
            snack(it.msg, it.isSuccess)
        }

        //监控连接状态
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnecting() {
            }

            override fun onConnected() {
            }

            override fun onDisconnected() {
                // finish is posted to the UI thread, so it runs there whichever thread delivers
                // the disconnect callback.
                runOnUiThread {
                    finish()
                }
            }

        }))
    }
}
