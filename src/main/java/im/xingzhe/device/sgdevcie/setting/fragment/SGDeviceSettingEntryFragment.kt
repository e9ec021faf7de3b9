/*
 * Shows a sports device's common settings, lets the user change single values through pick-list
 * dialogs, and writes the whole settings object back to the device as a JSON file. initView sets
 * up XossSGDeviceViewModel from the entry view model's address, name and type, then asks for the
 * current settings. The collectors started in onCreate receive three things: the settings (checked
 * against a version), the file to write, and the result of each send. Every dialog choice edits
 * binding.setting through applyChange and then calls sendFile, which needs both settings and
 * settingFile to have arrived before it can write and send anything.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import im.xingzhe.R
import im.xingzhe.databinding.FragmentSgDeviceSettingEntryBinding
import im.xingzhe.databinding.utils.SGSettingsConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.core.AbstractDeviceManager
import im.xingzhe.lib.devices.sgsettingentity.setting.CommonSettings
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ActivityPromptHelper
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import kotlinx.coroutines.launch
import java.io.File

/**
 * Both view models are obtained with the same scope name string, so this fragment reads the device
 * identity from one and sends device requests through the other.
 */
class SGDeviceSettingEntryFragment : BaseDBFragment<FragmentSgDeviceSettingEntryBinding>(
    R.layout.fragment_sg_device_setting_entry
) {


    /**
     * Supplies address, deviceName and deviceType to initView, and has unitType set when settings
     * are accepted.
     */
    val entryViewModel: XossDeviceSGSettingEntryViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")

    val viewModel: XossSGDeviceViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")

    /**
     * Stays null until fileSharedFlow emits a non-null file. sendFile writes to it and sends it
     * only when it is set.
     */
    var settingFile: File? = null
    /**
     * The last accepted settings wrapper. sendFile replaces its inner settings with the binding's
     * copy before serializing, so the wrapper's other fields are sent back unchanged.
     */
    var settings: CommonSettings? = null

    /**
     * The answer arrives asynchronously on commonSettingSharedFlow, whose collector in onCreate
     * dismisses this loading dialog.
     */
    private fun getFile() {
        showLoadingDialog(R.string.loading, true)
        viewModel.getCommonSetting()
    }


    /// data change or send and edit
    private fun sendEditSettingInfo() {
        //update local info & file
        sendFile()
    }

    /**
     * The tapped index `which` is stored as auto_pause without conversion, so the order of
     * AutoPauseTypeDef entries defines the stored values. For example, tapping the third item
     * stores 2.
     */
    private fun showAutoPauseChooseDialog() {
        val items = SGSettingsConstants.AutoPauseTypeDef.entries.map {
            resources.getString(it.typeStrId)

        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { _, which ->
                //show change view color &&  update file & data
                val setting = binding?.setting
                // Picking the value already set returns before both applyChange and the send, so
                // nothing is sent to the device. A null auto_pause always falls through to the
                // change.
                if (setting?.auto_pause != null && setting.auto_pause == which) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.auto_pause = which
                    }
                }
                //update  file to device
                sendEditSettingInfo()
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }

    /**
     * Same pattern as auto pause: the index of the tapped BacklightTypeDef entry becomes
     * backlight, and re-picking the current value sends nothing.
     */
    private fun showBackLightChooseDialog() {
        val items = SGSettingsConstants.BacklightTypeDef.entries.map {
            resources.getString(it.typeStrId)
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                //show change view color &&  update file & data
                val setting = binding?.setting
                if (setting?.backlight != null && setting.backlight == which) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.backlight = which
                    }
                }
                //update file
                sendEditSettingInfo()

            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }

    private fun showKeyToneChooseDialog() {
        val items = SGSettingsConstants.KeyToneTypeDef.entries.map {
            resources.getString(it.typeStrId)
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                // the first item switches the key tone on
                val keyToneSpecialConfigKeyBoolValue = which == 0
                val setting = binding?.setting
                if (setting?.keytone != null && setting.keytone == keyToneSpecialConfigKeyBoolValue) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.keytone = keyToneSpecialConfigKeyBoolValue
                    }
                }
                sendEditSettingInfo()


            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }

    }

    /**
     * The items are locale names rather than resource strings. The tapped name is mapped back
     * through fromLocalName, and its type, not the index, is stored.
     */
    private fun showLanguageChooseDialog() {
        val items = SGSettingsConstants.Languagei18n.entries.map {
            it.localeName
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                val currentLanguage = binding?.setting?.language_i18n
                val deviceLanguage = SGSettingsConstants.Languagei18n.fromLocalName(items[which])
                // Unlike the other dialogs, the send sits inside the changed branch. The effect is
                // the same: an unchanged language sends nothing.
                if (currentLanguage != deviceLanguage?.type) {
                    applyChange {
                        binding?.setting?.language_i18n =
                            SGSettingsConstants.Languagei18n.fromLocalName(items[which])?.type
                    }
                    sendEditSettingInfo()

                } else {
                    return@setItems
                }
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }


    /**
     * Asks the device for reset type 3 after confirmation. The callback's reply is compared with 3
     * after toInt, and all UI work is moved onto the main thread with runOnMainThread.
     */
    private fun showResetAllDialog() {
        val contentLabel = TextView(context).apply {
            setPadding(
                dip2Px(12f),
                dip2Px(10f),
                dip2Px(12f),
                dip2Px(10f)
            )
            setText(R.string.device_sprint_settings_reset_all_content)
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.device_sprint_settings_reset_all)
            setView(contentLabel)
            setPositiveButton(R.string.confirm) { dialog, which ->
                // reset type 3; the device answers with the same type on success
                viewModel.resetDevice(3) {
                    // On a matching reply, the activity's result is RESULT_OK with
                    // RESET_DEVICE_FLAG set to true, and the activity is finished. Any other reply
                    // only shows a failure toast and leaves the screen open.
                    if (it.toInt() == 3) {
                        runOnMainThread {
                            toast(R.string.device_sprint_settings_reset_on_success)
                            val resultIntent = Intent()
                            resultIntent.putExtra("RESET_DEVICE_FLAG",true)
                            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
                            requireActivity().finish()
                        }
                    } else {
                        runOnMainThread {
                            toast(R.string.toast_operate_failed)
                        }
                    }

                }
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                //cancel
            }
        }.show().apply {

            DialogUtil.adjustDialogGravityCenter(this)
        }
    }

    /**
     * Same flow as showResetAllDialog but with reset type 1 and its own texts. Success requires
     * the reply to equal 1.
     */
    private fun showResetDialog() {
        val contentLabel = TextView(context).apply {
            setPadding(
                dip2Px(12f),
                dip2Px(10f),
                dip2Px(12f),
                dip2Px(10f)
            )
            setText(R.string.st_reset_all_settings)
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.device_sprint_settings_reset_alert)
            setView(contentLabel)
            setPositiveButton(R.string.confirm) { dialog, which ->
                // reset type 1; the device answers with the same type on success
                viewModel.resetDevice(1) {
                    // Any value other than 1 counts as a failure and keeps the screen open.
                    if (it.toInt() == 1) {
                        runOnMainThread {
                            toast(R.string.st_reset_successful)
                            val resultIntent = Intent()
                            resultIntent.putExtra("RESET_DEVICE_FLAG",true)
                            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
                            requireActivity().finish()
                        }
                    } else {
                        runOnMainThread {
                            toast(R.string.st_reset_failed)
                        }
                    }

                }
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                //cancel
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }


    /**
     * The items use typeStr directly instead of string resources. The tapped index is stored as
     * temperature_unit, and re-picking the current unit sends nothing.
     */
    private fun showTemperatureChooseDialog() {
        val items = SGSettingsConstants.TemperatureUnitTypeDef.entries.map {
            it.typeStr
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                //show change view color &&  update file & data
                val setting = binding?.setting
                if (setting?.temperature_unit != null && setting.temperature_unit == which) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.temperature_unit = which
                    }
                }
                //update file
                sendEditSettingInfo()
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }

    /**
     * Like the key tone dialog, index 0 maps to true and every other index maps to false before
     * comparing with turn_indicator.
     */
    private fun showTurnIndicatorChooseDialog() {
        val items = SGSettingsConstants.TurnIndicatorTypeDef.entries.map {
            resources.getString(it.typeStrId)
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                // the first item switches the turn indicator on
                val defaultConfigKeyBoolValue = which == 0
                val setting = binding?.setting
                if (setting?.turn_indicator != null && setting.turn_indicator == defaultConfigKeyBoolValue) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.turn_indicator = defaultConfigKeyBoolValue
                    }
                }
                //send file to device
                sendEditSettingInfo()
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }
    }

    /**
     * The index of the tapped UnitTypeDef entry is stored as unit, so the entry order fixes the
     * stored number.
     */
    private fun showUnitChooseDialog() {
        val items = SGSettingsConstants.UnitTypeDef.entries.map {
            resources.getString(it.unitNameId)
        }.toTypedArray()
        AlertDialogBuilder(context).apply {
            setItems(items) { dialog, which ->
                //show change view color &&  update file & data
                val setting = binding?.setting
                if (setting?.unit != null && setting.unit == which) {
                    return@setItems
                } else {
                    applyChange {
                        binding?.setting?.unit = which
                    }
                }
                //send file to device
                sendEditSettingInfo()
            }
        }.show().apply {
            DialogUtil.adjustDialogGravityCenter(this)
        }


    }

    /**
     * Runs the edit on the binding, then assigns setting to itself. Calling the binding's setter
     * again makes bound views re-read the fields that were changed in place. If binding is null,
     * nothing runs.
     */
    fun applyChange(applyFun: FragmentSgDeviceSettingEntryBinding.() -> Unit) {
        binding?.apply {
            applyFun()
            this.setting = this.setting
        }
    }


    /**
     * Converts dp to pixels, adding 0.5 so positive values round to the nearest pixel. For
     * example, 12 dp at density 2.75 gives 33.0 + 0.5 = 33.5, which truncates to 33.
     */
    private fun dip2Px(dp: Float): Int {
        return (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The three collectors run in lifecycleScope, so they stay active for the fragment's lifetime
     * and stop when it is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //set value
        lifecycleScope.launch {
            viewModel.commonSettingSharedFlow.collect {
                dismissLoadingDialog()
                if (it != null) {
                    binding?.settingVersion = it.version
                    // On a negative compareVersion result against "2.0.2", the user is told to
                    // update the app and the activity closes. settings is left unset in that case,
                    // so sendFile has nothing to write.
                    if (ActivityPromptHelper.compareVersion("2.0.2", it.version) < 0) {
                        toastLong(R.string.st_need_update_app_with_device_setting)
                        activity?.finish()
                    } else {
                        binding?.setting = it.settings
                        // unitType is always set to "m" here, whatever unit the device reports.
                        entryViewModel.unitType = "m"
                        settings = it
                    }

                }


            }
        }

        // check upload result
        lifecycleScope.launch {
            // Reports the outcome of each sendFile call. Both branches dismiss the loading dialog
            // that sendFile opened.
            viewModel.sendCommonSettingSharedFlow.collect {
                dismissLoadingDialog()
                if (it) {
                    runOnMainThread {
                        Toast.makeText(
                            context,
                            R.string.device_sprint_settings_update_successful,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {

                    runOnMainThread {
                        Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }


        // get file
        lifecycleScope.launch {
            viewModel.fileSharedFlow.collect {
                // Null emissions are ignored, so a file received earlier is kept.
                if (it != null) {
                    settingFile = it
                }
            }
        }

    }

    /**
     * On each resume, posts a title-change message with the sport settings string and two dismiss
     * messages that carry no payload.
     */
    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.sport_setting))
        sendMessage(R.id.msg_dismiss_save, null)
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }


    /**
     * The order of steps matters: copy the edited binding setting into the wrapper, force
     * time_formatter to 0, stamp updated_at, serialize, then send. With settings still null, all
     * the edits are skipped and only an existing file is sent.
     */
    fun sendFile() {
        //将配置信息更新到file
        settings?.apply {
            this.settings = binding?.setting
        }

        settings?.apply {
            // time_formatter is reset to 0 on every send, whatever value the device reported or
            // the binding holds.
            this.settings?.time_formatter = 0
        }

        settings?.apply {
            // updated_at is stored in whole seconds. For example, 5,123 ms becomes 5.
            this.updated_at = System.currentTimeMillis() / 1000
        }
        settings?.let {
            val jsonStr: String? = Gson().toJson(it)
            Log.d("sendSettingToDevice", "json is :" + jsonStr)
            // The file is written only when Gson produced real content. An empty, blank or literal
            // "null" result leaves the previous file contents in place.
            if (jsonStr != null && jsonStr.isNotEmpty() && jsonStr.isNotBlank() && jsonStr != "null") {
                // writeText replaces the whole file, so the file always holds one complete
                // snapshot of the settings.
                settingFile?.writeText(jsonStr)
            }
        }
        //再同步设备
        settingFile?.apply {
            showLoadingDialog(R.string.loading, true)
            viewModel.sendCommonSettingFile(this)
        }
    }


    /**
     * viewModel.init runs only when address, deviceType and deviceName are all non-null. Otherwise
     * it is skipped, but the settings request below still runs.
     */
    override fun initView(binding: FragmentSgDeviceSettingEntryBinding) {

        //init view model
        if (entryViewModel.address != null && entryViewModel.deviceType != null && entryViewModel.deviceName != null) {
            viewModel.init(
                entryViewModel.address!!,
                entryViewModel.deviceName!!,
                entryViewModel.deviceType!!
            )
        }
        binding.deviceModel = viewModel.deviceModel
        binding.deviceType = entryViewModel.deviceType
        // The about, bike profile, user profile and auto lap actions navigate to other
        // destinations, and notifications go to the coming-soon destination. The remaining setting
        // actions open the dialogs in this fragment.
        binding.actionHandler = object : SGSettingEntryActionHandler {
            override fun aboutClick() {
                findNavController().navigate(R.id.action_SGDeviceSettingEntryFragment_to_SGSettingAboutFragment)

            }

            override fun bikeProfileClick() {
                findNavController().navigate(R.id.action_SGDeviceSettingEntryFragment_to_SGGearProfileSettingFragment)
            }

            override fun notificationClick() {
                findNavController().navigate(R.id.action_SGDeviceSettingEntryFragment_to_ComingInSoonFragment)
            }

            override fun resetAllClick() {
                showResetAllDialog()
            }

            override fun userProfileClick() {
                findNavController().navigate(R.id.action_SGDeviceSettingEntryFragment_to_SGUserProfileSettingFragment)
            }

            override fun editUnit() {
                showUnitChooseDialog()
            }

            override fun editTurnIndicator() {
                showTurnIndicatorChooseDialog()
            }

            override fun editTemperature() {
                showTemperatureChooseDialog()
            }

            override fun editAutoPause() {
                showAutoPauseChooseDialog()
            }

            override fun editAutoLap() {
                findNavController().navigate(R.id.action_SGDeviceSettingEntryFragment_to_SGLapSettingFragment)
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

            override fun resetAllSettingClick() {
                showResetDialog()
            }

        }
        // Requests the current settings. The Bluetooth check below is only logged and does not
        // gate this request.
        getFile()
        val bthPermission = AbstractDeviceManager.checkBluetooth(requireContext())
        if (bthPermission) {
            AppLog.warning("bth-permission", "true")
        } else {
            AppLog.warning("bth-permission", "false")
        }


    }
}
