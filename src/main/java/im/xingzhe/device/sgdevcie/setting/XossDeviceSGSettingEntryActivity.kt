/*
 * Hosts the SG device settings screens and keeps their shared context in a view model looked up by
 * a fixed scope name. The device address, type and name from the launching intent go into that
 * view model, and the About fragment reads them back under the same scope name. Posted messages
 * change the title and show or hide the save button and its dot. A connection watcher tied to the
 * activity lifecycle closes the screen once the device disconnects.
 */
package im.xingzhe.device.sgdevcie.setting

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossDeviceSgsettingEntryBinding
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope

class XossDeviceSGSettingEntryActivity(private val layoutId: Int = R.layout.activity_xoss_device_sgsetting_entry) : BaseDBActivity<ActivityXossDeviceSgsettingEntryBinding>() {

    val viewModel: XossDeviceSGSettingEntryViewModel by viewModelWithScope(XossDeviceSGSettingEntryViewModelScopeName)

    override fun getLayoutId(): Int = layoutId


    /**
     * Returns true only for the four visibility messages; the title message still falls through to
     * false after changing the title.
     */
    override fun onMessage(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?,
        bundle: Bundle?
    ): Boolean {

        when (what) {
            R.id.msg_change_title -> {
                // A non-String obj, null included, makes the cast throw; the exception is
                // swallowed and the title stays as it was.
                try {
                    title = obj as String
                } catch (ignore: Exception) {
                }
            }

            R.id.msg_show_save -> {
                binding?.flSave?.visibility = View.VISIBLE
                return true
            }

            R.id.msg_show_save_dot -> {
                binding?.viewDot?.visibility = View.VISIBLE
                return true
            }

            R.id.msg_dismiss_save -> {
                binding?.flSave?.visibility = View.GONE
                return true
            }

            R.id.msg_dissmiss_save_dot -> {
                binding?.viewDot?.visibility = View.GONE
                return true
            }
        }


        return false
    }

    /**
     * Always returns true, so every menu selection counts as consumed, but only the home button
     * goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return true
    }


    override fun registerMessageEvent(): Boolean = true


    override fun initView(binding: ActivityXossDeviceSgsettingEntryBinding) {

        setupActionBar(true)
        val address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        // The type falls back to 28 when the extra is absent, while the address and name stay
        // null.
        val type = activity?.intent?.getIntExtra(
            "EXTRA_DEVICE_TYPE",
            28
        )
        val name = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        viewModel.address=address
        viewModel.deviceType=type
        viewModel.deviceName=name

        binding.flSave.setOnClickListener {
            // A tap does nothing while the dot is hidden; only with the dot visible is a save
            // request posted.
            if (binding.viewDot?.visibility==View.VISIBLE ){
                sendSaveFileMsg()
            }
        }
     //监听连接状态
        XossDeviceConnectionWatcher( address,object :XossDeviceConnectionWatcher.ConnectionListener{
            override fun onConnecting() {
            }

            override fun onConnected() {
            }

            override fun onDisconnected() {
                // finish is routed through runOnUiThread, so it runs on the main thread whatever
                // thread the watcher calls back on.
                this@XossDeviceSGSettingEntryActivity.runOnUiThread {
                    this@XossDeviceSGSettingEntryActivity.finish()
                }
            }
        }).run {
            // Adding the watcher as a lifecycle observer ties it to this activity's lifecycle; no
            // other field keeps it.
            lifecycle.addObserver(this)
        }
    }


    companion object {
        const val RESET_DEVICE_FLAG = "RESET_DEVICE_FLAG"
        const val XossDeviceSGSettingEntryViewModelScopeName =
            "XossDeviceSGSettingEntryViewModelScopeName"
    }

    private fun sendSaveFileMsg() {
        // Posts the save request with no payload; whatever receives msg_save_setting_file does the
        // saving.
        this@XossDeviceSGSettingEntryActivity.sendMessage(
            R.id.msg_save_setting_file,
            null
        )
    }

}
