/*
 * Hosts the storage-management screens of a SelriRel device in a navigation host. The activity
 * closes itself if the device can't be resolved or if it drops its connection. initView looks the
 * device up by the address extra that createIntent writes, then watches its connection-state flow
 * while the screen is started. The home button pops the nav graph, and sub-screens set the title
 * by sending msg_change_title messages.
 */
package im.xingzhe.xlink.home.selrirel.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkStorageManageBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import kotlinx.coroutines.launch

/**
 * Because every constructor parameter has a default, Kotlin also emits the no-argument constructor
 * that the platform uses to create the activity.
 */
class XLinkStorageManageActivity(
    @param:LayoutRes private val layoutId: Int = R.layout.activity_xlink_storage_manage
) : BaseDBActivity<ActivityXlinkStorageManageBinding>() {

    /**
     * This stays null until initView resolves it from the intent's address.
     */
    private var selriRelDevice: IXLinkSelriRelDevice? = null

    companion object {
        private const val PARAM_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS"

        /**
         * The address is stored under PARAM_DEVICE_ADDRESS, the key initView reads back.
         */
        fun createIntent(context: Context, deviceAddress: String): Intent {
            return Intent(context, XLinkStorageManageActivity::class.java).apply {
                putExtra(PARAM_DEVICE_ADDRESS, deviceAddress)
            }
        }

        fun launch(activity: Activity, deviceAddress: String) {
            activity.startActivity(createIntent(activity, deviceAddress))
        }
    }

    override fun getLayoutId() = layoutId

    /**
     * This returns false when no NavHostFragment is found. Otherwise it returns whether
     * popBackStack actually removed a destination.
     */
    override fun onHomeBack(): Boolean {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
            ?: return false
        return navHostFragment.navController.popBackStack()
    }

    // The sub-screens name themselves through msg_change_title.
    override fun registerMessageEvent(): Boolean = true

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        // Other message ids return false so they aren't consumed. A non-String obj is still
        // consumed but leaves the title unchanged.
        if (what != R.id.msg_change_title) return false
        (obj as? String)?.let { title = it }
        return true
    }

    override fun initView(binding: ActivityXlinkStorageManageBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.st_storage))
        // A missing extra is looked up as an empty string. The result is null when no device is
        // cached or asSelriRel gives null.
        selriRelDevice = XLink.deviceManager.getDeviceCache(
            intent.getStringExtra(PARAM_DEVICE_ADDRESS).orEmpty()
        )?.asSelriRel()

        // The return after finish stops the connection-state collection from being started for an
        // unresolved device.
        if (selriRelDevice == null) {
            snack("无法获取设备信息", false)
            finish()
            return
        }

        // Close the screen once the device disconnects.
        lifecycleScope.launch {
            // Collection stops when the activity leaves STARTED and restarts on the next start, so
            // the state is only checked while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    selriRelDevice?.deviceConnectionStateFlow?.collect { connectionState ->
                        if (connectionState == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED ||
                            connectionState == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING) {
                            runOnUiThread { finish() }
                        }
                    }
                }
            }
        }
    }
}
