/*
 * Lets the user edit a device's auto-lap setting and save it back to the device. initView
 * initialises the device view model from the entry view model, binds the action handler and
 * requests the common settings. Collectors in onCreate store the loaded settings and the target
 * file. User edits change the settings object and the bound lap through applyChange, which marks
 * the page as edited. A save message makes sendFile write the settings as JSON into the file and
 * send it, and the result collector shows a toast and clears the edit mark.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import im.xingzhe.R
import im.xingzhe.databinding.FragmentAutoLapSettingBinding
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.sgsettingentity.setting.CommonSettings
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.util.LapTypeSelectSheetFragment
import im.xingzhe.util.ui.CustomDistancePickerDialog
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberUnitPickerDialog
import java.io.File
import kotlinx.coroutines.launch

/**
 * @description: 自动分段
 **/
class SGLapSettingFragment:
    BaseDBFragment<FragmentAutoLapSettingBinding>(R.layout.fragment_auto_lap_setting) {
    /**
     * Both view models are obtained with the same scope name string.
     */
    val entryViewModel: XossDeviceSGSettingEntryViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")
    val viewModel: XossSGDeviceViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")

    /**
     * Null until commonSettingSharedFlow emits. Handlers change it in place and sendFile
     * serialises it.
     */
    private var settings: CommonSettings? = null
    /**
     * Filled by fileSharedFlow. While it is null, sendFile neither writes nor sends anything.
     */
    private var settingFile: File? = null

    private var distancePickerDialog: CustomDistancePickerDialog? = null  //距离分段
    private var timePicker: NumberUnitPickerDialog ?= null  //时间

    /**
     * Switched only by sendEditMsg and sendDismissEditMsg.
     */
    var pageState: LapProfileSettingState = LapProfileSettingState.NO_EDIT
    /**
     * Mode codes are compared with binding.lap.mode and with the type returned by the type sheet.
     * MODE_NOT_AUTO also serves as the value 0 when auto lap is turned off.
     */
    val MODE_NOT_AUTO = 0
    val MODE_LOCATION = 1
    val MODE_DISTANCE = 2
    val MODE_TIME = 3
    /**
     * 5000 m. showCustomDistancePicker divides it by 1000 to show 5.0.
     */
    val MODE_DISTANCE_DEFAULT_VALUE = 5*1000
    /**
     * 1800 s. showTimeDialog divides it by 60 to show 30 minutes.
     */
    val MODE_TIME_DEFAULT_VALUE = 30*60

    /**
     * Only the save message is consumed, by returning true. Every other id returns false.
     */
    override fun onMessage(id: Int, arg1: Int, arg2: Int, param: Any?, extra: Bundle?): Boolean {
        when (id) {
            R.id.msg_save_setting_file->{
                sendFile()
                return true
            }
        }
        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.st_auto_record_lap))
        sendMessage(R.id.msg_show_save, null)
    }

    /**
     * The loading dialog shown here is dismissed by the commonSettingSharedFlow collector.
     */
    private fun getFile(){
        showLoadingDialog(R.string.loading, true)
        viewModel.getCommonSetting()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchWhenResumed suspends collection while the fragment is not resumed. A null emission
        // still dismisses the loading dialog but keeps the previous settings.
        lifecycleScope.launchWhenResumed {
            viewModel.commonSettingSharedFlow.collect{
                dismissLoadingDialog()
                if (it == null) return@collect
                // binding.lap is taken from the same emitted object that is stored in settings, so
                // writes through either one reach the serialised content.
                binding?.lap = it.settings?.lap

                entryViewModel.setUnitType("m")
                settings = it
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.fileSharedFlow.collect{
                if (it == null) return@collect
                settingFile = it
            }
        }

        // Plain launch keeps collecting save results while paused. A failure keeps the edit mark,
        // so the user can retry.
        lifecycleScope.launch {
            viewModel.sendCommonSettingSharedFlow.collect{
                dismissLoadingDialog()
                if (it) {
                    toast(R.string.device_sprint_settings_update_successful)
                    sendDismissEditMsg()
                } else toast(R.string.update_failed)
            }
        }
    }
    override fun initView(binding: FragmentAutoLapSettingBinding) {
        // Init runs only when address, name and type are all present. getFile is called at the end
        // either way.
        if (entryViewModel.address !=null && entryViewModel.deviceType != null
            && entryViewModel.deviceName != null){
            viewModel.init(entryViewModel.address!!,entryViewModel.deviceName!!,entryViewModel.deviceType!!)
        }

        binding.actionHandler = object :SGAutoLapActionHandler{
            // Toggles between off and distance mode. Turning it on sets 5000 m, and turning it off
            // sets the value to 0.
            override fun switchLapModeClick() {
                if (binding.lap?.mode == MODE_NOT_AUTO) {
                    settings?.settings?.lap?.mode = MODE_DISTANCE
                    applyChange {
                        binding.lap?.mode = MODE_DISTANCE
                        binding.lap?.value = MODE_DISTANCE_DEFAULT_VALUE
                    }
                } else {
                    settings?.settings?.lap?.mode = MODE_NOT_AUTO
                    applyChange {
                        binding.lap?.mode = MODE_NOT_AUTO
                        binding.lap?.value = MODE_NOT_AUTO
                    }
                }
            }

            override fun switchLapTypeClick() {
                // Opens the sheet with the current mode. Picking the same type does nothing.
                // Distance, time and location get the defaults 5000, 1800 and 0. Any other type
                // keeps its value.
                binding.lap?.mode?.let { mode ->
                    LapTypeSelectSheetFragment.newInstance(mode, object :LapTypeSelectSheetFragment.TypeChangeListener{
                        override fun onTypeChanged(type: Int) {
                            if (type ==mode) return
                            settings?.settings?.lap?.mode = type
                            if (type == MODE_DISTANCE){
                                settings?.settings?.lap?.value = MODE_DISTANCE_DEFAULT_VALUE
                                binding.lap?.value = MODE_DISTANCE_DEFAULT_VALUE
                            } else if (type == MODE_TIME) {
                                settings?.settings?.lap?.value = MODE_TIME_DEFAULT_VALUE
                                binding.lap?.value = MODE_TIME_DEFAULT_VALUE
                            } else if (type == MODE_LOCATION) {
                                settings?.settings?.lap?.value = 0
                                binding.lap?.value = 0
                            }
                            applyChange {
                                binding.lap?.mode = type
                                if (type == MODE_DISTANCE) {
                                    binding.lap?.value = MODE_DISTANCE_DEFAULT_VALUE
                                } else if (type == MODE_TIME) {
                                    binding.lap?.value = MODE_TIME_DEFAULT_VALUE
                                } else if (type == MODE_LOCATION) {
                                    binding.lap?.value = 0
                                }
                            }
                        }

                    }).let { fragment ->
                        fragment.show(childFragmentManager, "type")
                    }
                }
            }

            override fun switchLapValueClick() {
                // Distance passes kilometres to the picker, so 2500 becomes 2.5. Time opens the
                // minute dialog. Other modes do nothing.
                binding.lap?.mode?.let { mode ->
                    if (mode == MODE_DISTANCE) {
                        val distance = if (binding.lap?.value!=null) binding.lap?.value else MODE_DISTANCE_DEFAULT_VALUE
                        showCustomDistancePicker(distance!!.toFloat() / 1000f)
                    } else if (mode == MODE_TIME) {
                        showTimeDialog()
                    }
                }
            }
        }
        getFile()
    }

    /**
     * Called after a successful send, so the save dot disappears.
     */
    private fun sendDismissEditMsg(){
        pageState = LapProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    private fun sendEditMsg(){
        pageState = LapProfileSettingState.IS_EDIT
        sendMessage(R.id.msg_show_save_dot, null)
    }

    /**
     * time_formatter is forced to 0, and updated_at is set in epoch seconds. The write is skipped
     * when the JSON is empty, blank or "null". The file is still sent if it exists, and the
     * send-result collector dismisses the loading dialog.
     */
    fun sendFile(){
        settings?.settings?.time_formatter = 0
        settings?.updated_at = System.currentTimeMillis()/1000
        settings?.let {
            val fileContent = Gson().toJson(it)
            if (fileContent !=null && fileContent.isNotEmpty() && fileContent.isNotBlank() && fileContent != "null"){
                settingFile?.writeText(fileContent)
            }
        }
        settingFile?.let {
            showLoadingDialog(R.string.loading, true)
            viewModel.sendCommonSettingFile(it)
        }
    }

    /**
     * The dialog is created once and reused. Its listener is replaced on every call.
     */
    fun showCustomDistancePicker(distance: Float) {
        InputHelper.hideSoftInput(activity)
        if (distancePickerDialog == null) {
            distancePickerDialog = CustomDistancePickerDialog(requireContext())
        }
        distancePickerDialog!!.setDefaultDistance(distance)
        distancePickerDialog!!.setDistancePickListener(object : CustomDistancePickerDialog.DistancePickListener {
            override fun onDistancePick(numberPick: Float) {
                // Kilometres become whole metres, for example 2.5 becomes 2500. An unchanged value
                // returns without marking an edit.
                val distance = (numberPick*1000).toInt()
                if (binding?.lap?.value != null && binding?.lap?.value == distance) return
                settings?.settings?.lap?.value = distance
                applyChange {
                    binding?.lap?.value = distance
                }
            }
            override fun onDialogDismiss() {}
        })
        distancePickerDialog!!.show()
    }

    /**
     * The dialog is created once and reused. Its range is 5 to 180 minutes.
     */
    fun showTimeDialog(){
        if (timePicker == null){
            timePicker = NumberUnitPickerDialog(context)
        }
        timePicker?.setNumberPickListener(object: NumberUnitPickerDialog.NumberPickListener{
            override fun onNumberPick(numberInteger: Float, numberDecimal: Float) {
                // Minutes become seconds, so 45 becomes 2700. The check compares whole minutes: a
                // stored 1830 counts as 30, so picking 30 is ignored.
                val time = (numberInteger*60).toInt()
                val defaultValue = binding?.lap?.value
                if (defaultValue != null && defaultValue/60 == numberInteger.toInt()) return
                settings?.settings?.lap?.value = time
                applyChange {
                    binding?.lap?.value = time
                }
            }

            override fun onDialogDismiss() {}

        })
        timePicker?.setMaxNumber(180f)
        timePicker?.setMiniNumber(5.0f)
        val defaultValue = binding?.lap?.value

        val defaultTime = if (defaultValue != null) (defaultValue/60).toFloat() else null

        // The default is 30 when the value is null or under 60 s, because integer division gives
        // 0. For example, 0 shows 30.
        timePicker?.setDefaultValue(if (defaultTime == null || defaultTime == 0.0f) 30.0f else defaultTime)
        timePicker?.setUpUnitwithRange("min", null, 0, false)
        timePicker?.show()
    }

    /**
     * Does nothing when the binding is gone, and then no edit is marked.
     */
    fun applyChange(applyFun:(FragmentAutoLapSettingBinding)->Unit) {
        binding?.let {
            applyFun(it)
            // Assigning lap to itself sets the binding's variable again, so the views show the new
            // values.
            it.lap = it.lap
            sendEditMsg()
        }
    }
}
