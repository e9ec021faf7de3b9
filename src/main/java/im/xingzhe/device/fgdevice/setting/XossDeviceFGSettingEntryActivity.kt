/*
 * Settings screen for an FG device, which takes the device's address, type, model and name from
 * the intent and hands them to two view models kept in named scopes. Other screens drive it
 * through messages that show or hide the save button and its dot and carry the latest
 * SprintSettings. When save is tapped while the dot shows, those settings are turned into a string
 * and sent through the device view model. The screen closes when the watched device disconnects,
 * and device tips appear as snackbars.
 */
package im.xingzhe.device.fgdevice.setting

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossDeviceFgsettingEntryBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.setting.viewmodel.XossDeviceFGSettingEntryViewModel
import im.xingzhe.lib.devices.sprint.entity.SprintSettings
import im.xingzhe.lib.devices.sprint.entity.SprintSettingsHelper
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.mvvm.base.BaseDBActivity

class XossDeviceFGSettingEntryActivity(@LayoutRes private val layoutId: Int = R.layout.activity_xoss_device_fgsetting_entry):
    BaseDBActivity<ActivityXossDeviceFgsettingEntryBinding>() {
    companion object {
        const val RESET_DEVICE_FLAG = "RESET_DEVICE_FLAG"
        const val XossDeviceFGSettingEntryViewModelScopeName = "XossDeviceFGSettingEntryViewModelScopeName"
        const val XossDeviceFGSettingScopeName = "XossDeviceFGSettingScopeName"
        /**
         * The connection watcher in initView watches this shared address; the local deviceAddress
         * read from the intent there never assigns it.
         */
        var deviceAddress: String = ""
    }


    val viewModel: XossDeviceFGSettingEntryViewModel by lazy {
        createViewModelFromScope(XossDeviceFGSettingEntryViewModelScopeName, XossDeviceFGSettingEntryViewModel::class.java)
    }
    /**
     * The scope key ends with viewModel.address, so the first access must come after initView sets
     * the address.
     */
    val deviceViewModel: XossFGDeviceViewModel by lazy {
        createViewModelFromScope(XossDeviceFGSettingScopeName + viewModel.address, XossFGDeviceViewModel::class.java)
    }

    /**
     * Latest settings from a message payload; while null, sendFile does nothing.
     */
    private var setting: SprintSettings? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    private fun sendFile(){
        setting?.let {
            showLoadingDialog(R.string.loading, true)
            deviceViewModel.sendCommonSettingFile(SprintSettingsHelper.toString(it))
        }
    }

    private fun sendSaveFileMsg(){
        sendMessage(R.id.msg_save_setting_file, null)
    }

    /**
     * Only the save and dot visibility messages return true.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, bundle: Bundle?): Boolean {
        when(what){
            // A non-String obj is ignored and the title stays as it was.
            R.id.msg_change_title -> try { setTitle(obj as String) }catch (e: Exception){}
            R.id.msg_show_save-> { binding?.flSave?.visibility = View.VISIBLE
                return true
            }
            R.id.msg_show_save_dot-> { binding?.viewDot?.visibility = View.VISIBLE
                (obj as? Pair<*, *>)?.let { setting = it.second as SprintSettings? }
                return true
            }
            R.id.msg_dismiss_save-> { binding?.flSave?.visibility = View.GONE
                return true
            }
            R.id.msg_dissmiss_save_dot-> { binding?.viewDot?.visibility = View.GONE
                return true
            }
            // Stores and sends at once, whether or not the dot is visible.
            R.id.msg_save_setting_file->{
                (obj as? Pair<*, *>)?.let {
                    setting = it.second as SprintSettings?
                    sendFile()
                }
            }

        }
        return false
    }

    /**
     * Returns true for every item, so each menu selection counts as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {                onBackPressed()            }
        }
        return true
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun initView(binding: ActivityXossDeviceFgsettingEntryBinding) {
        setupActionBar(true)
        val deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        val intent = this.getActivity()?.intent
        // Falls back to 28 when the extra is missing.
        val deviceType = intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val deviceModel = this.getActivity()?.intent?.getStringExtra("EXTRA_DEVICE_MODEL")
        val deviceName = this.getActivity()?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        viewModel.apply {
            address = deviceAddress
            this.deviceType = deviceType
            this.deviceModel = deviceModel
            this.deviceName = deviceName
        }
        // First access to deviceViewModel, so its scope key already holds the address.
        if(deviceAddress != null && deviceType!= null && deviceName!=null) deviceViewModel.init(deviceAddress, deviceName, deviceType)
        binding.flSave.setOnClickListener {
            binding?.let {
                // A tap sends only while the dot shows, that is, after msg_show_save_dot and
                // before it is dismissed.
                if(it.viewDot?.visibility == View.VISIBLE)
                    sendFile()
            }
        }
        lifecycle.addObserver(XossDeviceConnectionWatcher(XossDeviceFGSettingEntryActivity.deviceAddress, object  : XossDeviceConnectionWatcher.ConnectionListener{
            override fun onConnected() {
            }
            override fun onConnecting() {
            }
            override fun onDisconnected() {
                // finish is posted to the UI thread.
                runOnUiThread { finish() }
            }
        }))
        deviceViewModel.tipsMutableLiveData.observe(this) {
            // Tips with a null msg show nothing.
            it.msg?.let { msg -> snack(msg, it.isSuccess) }
        }
    }
}
