/*
 * Hosts the personal-profile settings fragment for a heart-rate device and a save button that
 * sends the edited profile to the device. Message events drive the screen: they change the title,
 * show or hide the save button and its dot, and the dot message carries the target File and
 * HRUserProfileSettings, which this activity keeps. Pressing save while the dot is visible turns
 * the profile into JSON, writes it into that file and hands the file to a view model scoped by
 * device address. Two connection watchers close the screen when the device disconnects.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.fragment.XossHRX2ProSettingFragment
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.ActivityXossHeartrateX2ProSettingBinding
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.lib.kt.model.HRUserProfileSettings
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class XossHeartrateX2ProSettingActivity(
    private val layoutId: Int = R.layout.activity_xoss_heartrate_x2_pro_setting
): BaseDBActivity<ActivityXossHeartrateX2ProSettingBinding>(){
    val tag = "hruserprofile_setting"
    /**
     * Lazy, so the scope key is built on first access. In initView that access comes after
     * deviceAddress is read from the intent; touching deviceViewModel earlier would build the key
     * with "null" in it.
     */
    private val viewModelLazy = lazy {
        createViewModelFromScope(
            "XossFGDeviceScope${deviceAddress}",
            XossHeartrateX2ProViewModel::class.java
        )
    }
    private var deviceAddress: String? = null
    private var profileSettings: HRUserProfileSettings? = null
    private var settingsFile: File? = null

    val deviceViewModel: XossHeartrateX2ProViewModel by viewModelLazy
    override fun getLayoutId(): Int = layoutId

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun onMessage(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?,
        data: Bundle?
    ): Boolean {
        return if (what == R.id.msg_change_title) {
            // If obj is not a String, the failed cast is swallowed and the title stays unchanged.
            try {
                title = obj as String
            } catch (e: Exception) {
            }
            false
        } else if (what == R.id.msg_show_save) {
            binding?.flSave?.visibility = View.VISIBLE
            true
        } else if (what == R.id.msg_show_save_dot) {
            binding?.viewDot?.visibility = View.VISIBLE
            // The pair must hold a File first and the profile second, or the casts throw. A dot
            // message without a Pair leaves the previously kept file and profile in place.
            if(obj != null && obj is Pair<*, *>) {
                profileSettings = obj.second as HRUserProfileSettings?
                settingsFile = obj.first as File?
            }
            true
        } else if (what == R.id.msg_dismiss_save) {
            binding?.flSave?.visibility = View.GONE
            true
        } else if (what == R.id.msg_dissmiss_save_dot) {
            binding?.viewDot?.visibility = View.GONE
            true
        } else false
    }

    /**
     * Does nothing without a kept profile and file. JSON that is empty, blank or the literal
     * "null" is rejected. Otherwise the file's contents are overwritten before it is sent, and the
     * loading dialog stays up until something dismisses it, such as the disconnect watcher.
     */
    private fun sendFile() {
        if(profileSettings != null) {
            val jsonStr = GsonUtils.getInstance().gson.toJson(profileSettings)
            if (jsonStr != null && jsonStr.isNotEmpty() && !jsonStr.isBlank() && jsonStr != "null") {
                Log.e("sendStr", "${jsonStr}")
                settingsFile?.let {
                    it.writeText(jsonStr)
                    showLoadingDialog(R.string.loading, true)
                    deviceViewModel.sendHrSettingFile(it)
                }
            }
        }
    }

    override fun initView(binding: ActivityXossHeartrateX2ProSettingBinding) {
        setupActionBar(true)
        title = getString(R.string.device_common_profile_personal)
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        // Defaults to 28 when the extra is absent, so in practice the address and name decide
        // whether init runs.
        val deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        // Initialisation is skipped when the scoped view model reports that it is already fully
        // initialised.
        if(deviceAddress != null && deviceType != null && deviceName != null && !deviceViewModel.isInitAll()) {
            deviceViewModel.init(deviceAddress!!, deviceName, deviceType)
        }
        // Saving does nothing unless the dot shown by msg_show_save_dot is visible.
        binding.flSave.setOnClickListener {
            binding?.let {
                if(it.viewDot != null && it.viewDot.visibility == View.VISIBLE) {
                    sendFile();
                }
            }
        }
        // On disconnect this watcher finishes the activity, posting the call through
        // runOnUiThread.
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnected() {}

            override fun onDisconnected() {
                this@XossHeartrateX2ProSettingActivity.runOnUiThread {
                    finish()
                }
            }

            override fun onConnecting() {}

        }))
        // A second watcher on the same address also dismisses the loading dialog that sendFile may
        // have left showing before it finishes the activity.
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnected() {}

            override fun onDisconnected() {
                this@XossHeartrateX2ProSettingActivity.runOnUiThread {
                    dismissLoadingDialog()
                    finish()
                }
            }

            override fun onConnecting() {}

        }))
        //对应位置添加fragment
        val hrSettingFragment: Fragment = XossHRX2ProSettingFragment()
        // Every intent extra, including the address, name and type, is passed on as the fragment's
        // arguments.
        val argumentsBundle = intent.extras
        if (argumentsBundle != null) {
            hrSettingFragment.arguments = argumentsBundle
        }
        val fm = supportFragmentManager
        // The tag lookup keeps a second fragment from being added when the manager already holds
        // one under this tag, for example after the activity is recreated.
        if (!hrSettingFragment.isAdded && fm?.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, hrSettingFragment, tag)
                .commit()
        }
    }
}
