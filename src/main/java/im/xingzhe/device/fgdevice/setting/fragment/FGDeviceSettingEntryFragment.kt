/*
 * Shows a device's personal settings, lets the user change them through pick-list dialogs, and
 * reports each change to the host. Each time the fragment resumes, getFile asks the device view
 * model for the common setting. The settingLiveData observer fills settingFile and binding.setting
 * from the reply. Each dialog changes binding.setting.personalSettings through applyChange, which
 * refreshes the layout and sends the file and setting as a msg_save_setting_file message. The
 * sendCommonSettingLiveData observer reports whether an update succeeded and, on failure, fetches
 * the setting again so the screen shows what the device holds.
 */
package im.xingzhe.device.fgdevice.setting.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentFgDeviceSettingEntryBinding
import im.xingzhe.databinding.utils.FGSettingsConstants
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.setting.viewmodel.XossDeviceFGSettingEntryViewModel
import im.xingzhe.lib.devices.core.AbstractDeviceManager
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class FGDeviceSettingEntryFragment :
    BaseDBFragment<FragmentFgDeviceSettingEntryBinding>(R.layout.fragment_fg_device_setting_entry) {

    /**
     * Obtained under a fixed scope name; its address also names the scope of the device view model
     * below.
     */
    private val entryViewModel: XossDeviceFGSettingEntryViewModel by viewModelWithScope(
        "XossDeviceFGSettingEntryViewModelScopeName"
    )

    /**
     * Lazy because the scope name needs entryViewModel.address, so each address gets its own
     * instance; a null address adds the text "null" to the name.
     */
    val viewModel: XossFGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossDeviceFGSettingScopeName" + entryViewModel.address,
            XossFGDeviceViewModel::class.java
        )
    }

    /**
     * Last file received from settingLiveData; a reply whose file part is null keeps the previous
     * value, and it stays null until a file arrives.
     */
    var settingFile: File? = null

    /**
     * Adds 0.5 so truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    private fun dip2Px(dip: Float): Int {
        val scale = resources.displayMetrics.density
        return (dip * scale + 0.5f).toInt()
    }

    /**
     * The loading dialog opened here is closed by the settingLiveData observer when the reply
     * arrives.
     */
    fun getFile() {
        showLoadingDialog(R.string.loading, true)
        viewModel.getCommonSetting()
    }

    /**
     * 通知设置文件变更，参数为：settingFile , setting
     */
    private fun sendEditSettingInfo() {
        // The pair carries whatever settingFile holds, which can still be null if no file has been
        // received.
        sendMessage(
            R.id.msg_save_setting_file,
            Pair(settingFile, binding?.setting)
        )
    }

    /**
     * Dialogs in this file first return early when the pick equals the current value, so nothing
     * is sent for an unchanged pick.
     */
    private fun showAutoPauseChooseDialog() {
        val array = FGSettingsConstants.AutoPauseTypeDef.values()
        val items =
            array.map {
                resources.getString(it.typeStrId)
            }.toTypedArray() as Array<CharSequence>
        val builder = AlertDialogBuilder(context)
        builder.setItems(items) { dialog, which ->
            val autoPause = which == 0
            if (binding?.setting?.personalSettings?.isAutoPause == autoPause) {
                return@setItems
            }
            applyChange {
                binding?.setting?.personalSettings?.isAutoPause = autoPause
            }
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    private fun showBackLightChooseDialog() {
        val array = FGSettingsConstants.BacklightTypeDef.values()
        val items =
            array.map {
                resources.getString(it.typeStrId)
            }.toTypedArray() as Array<CharSequence>
        val builder = AlertDialogBuilder(context)
        builder.setItems(items) { _, which ->
            if (binding?.setting?.personalSettings?.backlight == which) {
                return@setItems
            }
            applyChange {
                // Stores the picked index itself, so the stored value follows the order of
                // BacklightTypeDef values; unit and language below work the same way.
                binding?.setting?.personalSettings?.backlight = which
            }
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    private fun showEditTimeZoneDialog() {
        val dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.device_sprint_settings_message_sync_timezone_with_phone)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    val zoneOffset = TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()) / 60f
                    // This dialog has no early return, so confirming always sends a change, even
                    // when the offset is the same.
                    applyChange {
                        binding?.setting?.personalSettings?.timeZone = zoneOffset.toFloat()
                    }
                }
                .setNegativeButton(R.string.cancel, null)
        DialogUtil.adjustDialogGravityCenter(dialog.show())
    }

    private fun showKeyToneChooseDialog() {
        val array = FGSettingsConstants.KeyToneTypeDef.values()
        val items =
            array.map {
                resources.getString(it.typeStrId)
            }.toTypedArray() as Array<CharSequence>
        val builder = AlertDialogBuilder(context)
        builder.setItems(items) { _, which ->
            val keyTone = which == 0
            if (binding?.setting?.personalSettings?.isKeyTone == keyTone) {
                return@setItems
            }
            applyChange {
                binding?.setting?.personalSettings?.isKeyTone = keyTone
            }
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    private fun showLanguageChooseDialog() {
        val items =
            FGSettingsConstants.Language.values().map {
                it.localeName
            }.toTypedArray() as Array<CharSequence>
        val builder = AlertDialogBuilder(context)
        builder.setItems(items) { _, which ->
            if (binding?.setting?.personalSettings?.language == which) {
                return@setItems
            }
            applyChange {
              binding?.setting?.personalSettings?.language = which
            }
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    private fun showResetDialog() {
        val textView = TextView(context)
        val dp12 = dip2Px(12f)
        val dp10 = dip2Px(10f)
        textView.setPadding(dp12, dp10, dp12, dp10)
        textView.setText(R.string.st_reset_all_settings)
        val builder =
            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.device_sprint_settings_reset_alert)
                setView(textView)
                // The activity finishes right after resetDevice is called, returning
                // RESET_DEVICE_FLAG with RESULT_OK to its caller.
                setPositiveButton(R.string.confirm) { _, _ ->
                    viewModel.resetDevice()
                    val data = Intent()
                    data.putExtra("RESET_DEVICE_FLAG", true)
                    requireActivity().setResult(Activity.RESULT_OK, data)
                    requireActivity().finish()
                }
                setNegativeButton(R.string.cancel) { dialog, _ ->
                }
            }
        DialogUtil.adjustDialogGravityCenter(builder.show())

    }

    private fun showUnitChooseDialog() {
        val unitTypes = FGSettingsConstants.UnitTypeDef.values()
        val items =
            unitTypes.map {
                resources.getString(it.unitNameId)
            }.toTypedArray() as Array<CharSequence>
        val builder = AlertDialogBuilder(context)
        builder.setItems(items) { _, which ->

            if (binding?.setting?.personalSettings?.unit == which) {
                return@setItems
            }
            applyChange {
                binding?.setting?.personalSettings?.unit = which
            }
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    /**
     * Does nothing once the binding is gone, so a pick made after the view is destroyed is
     * dropped.
     */
    fun applyChange(applyFun: (binding: FragmentFgDeviceSettingEntryBinding) -> Unit) {
        binding?.let {
            applyFun(it)
            // Assigning the same object back makes the layout rebind to the changed fields.
            it.setting = it.setting
            sendEditSettingInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once, on the first resume, with the fragment as lifecycle owner. On success
        // it closes the loading dialog and shows a toast. On failure it also shows a toast and
        // fetches the setting again to undo the shown edit.
        lifecycleScope.launchWhenResumed {
            viewModel.sendCommonSettingLiveData.observe(this@FGDeviceSettingEntryFragment) {
                if (it) {
                    runOnMainThread {
                        dismissLoadingDialog()
                        Toast.makeText(context, R.string.device_sprint_settings_update_successful, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    dismissLoadingDialog()
                    runOnMainThread {
                        Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show()
                    }
                    viewModel.getCommonSetting()
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // The reply is a pair of optional file and setting; each part is applied only when it
            // is not null.
            viewModel.settingLiveData.observe(this@FGDeviceSettingEntryFragment) {
                runOnMainThread {
                    dismissLoadingDialog()
                }

                it.first?.let { file -> settingFile = file }

                it.second?.let { setting ->
                    binding?.setting = setting
                    binding?.deviceType = entryViewModel.deviceType
                    binding?.deviceModel = entryViewModel.deviceModel
                    // Sets the unit to "m" on every setting reply, whatever unit the setting
                    // holds.
                    entryViewModel.unitType = "m"
                }
            }
        }
        // The block runs again each time the fragment reaches RESUMED, so returning from the user
        // or gear profile screens reloads the settings.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                getFile()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the host's title and hides its save button and save dot while this screen is shown.
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.sport_setting))
        sendMessage(R.id.msg_dismiss_save, null)
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    override fun initView(binding: FragmentFgDeviceSettingEntryBinding) {
        val address = entryViewModel.address
        val deviceName = entryViewModel.deviceName
        val deviceType = entryViewModel.deviceType
        // The device view model is initialized only when address, name and type are all present.
        if (address != null && deviceName != null && deviceType != null) {
            viewModel.init(address, deviceName, deviceType)
        }
        // deviceModel is read from viewModel, while the setting reply later writes
        // entryViewModel.deviceModel.
        binding.deviceModel = viewModel.deviceModel
        binding.deviceType = entryViewModel.deviceType
        binding.actionHandler = object : FGSettingEntryActionHandler {
            override fun bikeProfileClick() {
                findNavController().navigate(R.id.action_FGDeviceSettingEntryFragment_to_FGGearProfileSettingFragment)
            }

            override fun editAutoPause() {
                showAutoPauseChooseDialog()
            }

            override fun editBackLight() {
                showBackLightChooseDialog()
            }

            override fun editKeytone() {
                showKeyToneChooseDialog()
            }

            override fun editLanguage() {
                showLanguageChooseDialog()
            }

            override fun editTimeZone() {
                showEditTimeZoneDialog()
            }

            override fun editUnit() {
                showUnitChooseDialog()
            }

            override fun resetAllClick() {
            }

            override fun resetAllSettingClick() {
                showResetDialog()
            }

            override fun userProfileClick() {
                findNavController().navigate(R.id.action_FGDeviceSettingEntryFragment_to_FGUserProfileSettingFragment)
            }
        }

        // The Bluetooth check only writes its result to the log; the screen works the same either
        // way.
        if (AbstractDeviceManager.checkBluetooth(requireContext())) {
            AppLog.w("bth-permission", "true")
        } else {
            AppLog.w("bth-permission", "false")
        }
    }
}
