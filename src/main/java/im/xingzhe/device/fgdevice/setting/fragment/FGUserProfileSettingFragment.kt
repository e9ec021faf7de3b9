/*
 * Shows and edits the personal profile stored in a device's settings: age, gender, weight, height,
 * FTP, three heart-rate values and a speed alert. Once the fragment is resumed it asks the device
 * view model for the settings, shows a loading dialog, and binds the personal settings that
 * `settingLiveData` delivers. Each edit opens a picker and converts the picked value into the
 * stored form. Weight, height and speed are stored as strings in tenths, holding both the metric
 * and the British value. Each change goes through `applyChange`, which refreshes the binding and
 * posts the edited settings, paired with their file, to the host. A successful result on
 * `sendCommonSettingLiveData` returns the page to the not-edited state.
 */
package im.xingzhe.device.fgdevice.setting.fragment

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.databinding.FragmentFgUserProfileSettingsBinding
import im.xingzhe.databinding.BindingAdapters.getValueDiv10
import im.xingzhe.databinding.unit.CentimeterInch
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.databinding.unit.KmhMph
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.setting.viewmodel.XossDeviceFGSettingEntryViewModel
import im.xingzhe.device.profile.LegacyTrainingProfileMapper
import im.xingzhe.lib.devices.sprint.entity.SprintHeightVal
import im.xingzhe.lib.devices.sprint.entity.SprintSettings
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberPickerDialog
import im.xingzhe.util.ui.NumberUnitPickerDialog
import java.io.File
import java.text.DecimalFormat
import kotlin.math.roundToInt

class FGUserProfileSettingFragment :
    BaseDBFragment<FragmentFgUserProfileSettingsBinding>(R.layout.fragment_fg_user_profile_settings) {
    /**
     * The age picker is built anew on each call; the other four pickers are created once and
     * reused, so their ranges, defaults and listeners are set again every time they open.
     */
    private var agePicker: NumberPickerDialog? = null
    private var ftpPicker: NumberUnitPickerDialog? = null
    private var heightPickerDialog: NumberUnitPickerDialog? = null
    private var weightPickerDialog: NumberUnitPickerDialog? = null
    private var speedPicker: NumberUnitPickerDialog? = null
    /**
     * Last settings received from the view model; `sendEditMsg` writes the edited personal
     * settings back into it before posting it to the host.
     */
    private var settingFirstLevel: SprintSettings? = null
    /**
     * File delivered alongside the settings; it is only passed on with them in the edit message.
     */
    private var settingFile: File? = null
    /**
     * Becomes `IS_EDIT` after any applied change and `NO_EDIT` after a successful send.
     */
    var pageState: UserProfileSettingState = UserProfileSettingState.NO_EDIT
    /**
     * Index passed to the value classes' `getValue`: 0 for unit type "m", 1 for "f". It keeps its
     * previous value for any other unit type.
     */
    var unitInt: Int = 0

    private val entryViewModel: XossDeviceFGSettingEntryViewModel by viewModelWithScope(
        "XossDeviceFGSettingEntryViewModelScopeName"
    )
    /**
     * Lazy, so the entry view model's address is read on first use; the scope name includes that
     * address, which gives one view model instance per device address.
     */
    val viewModel: XossFGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossDeviceFGSettingScopeName" + entryViewModel.address,
            XossFGDeviceViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers are registered only after the fragment first reaches the resumed state,
        // with the fragment as lifecycle owner.
        lifecycleScope.launchWhenResumed {
            viewModel.settingLiveData.observe(this@FGUserProfileSettingFragment) { result ->
                dismissLoadingDialog()
                // In the pair, `second` is the settings and `first` the file; each is applied only
                // when non-null, so a null part leaves the earlier value in place.
                result.second?.let { settings ->
                    settingFirstLevel = settings
                    binding?.supportsMap = settings.supports
                    binding?.settings = settings.personalSettings
                    binding?.deviceModel = viewModel.deviceModel
                    binding?.deviceType = viewModel.deviceType
                }
                result.first?.let {
                    settingFile = it
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // The loading dialog is hidden on either outcome; only success clears the edit state
            // and the save dot.
            viewModel.sendCommonSettingLiveData.observe(this@FGUserProfileSettingFragment) { success ->
                dismissLoadingDialog()
                if (success) {
                    snack(R.string.device_sprint_settings_update_successful)
                    sendDismissEditMsg()
                } else {
                    snack(R.string.update_failed)
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // Runs after the observers above are registered, so the reply to this request is not
            // missed; the loading dialog stays up until `settingLiveData` emits.
            getFile()
        }

    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume so the host's title and save action are restored when returning to
        // this page.
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.device_common_profile_personal))
        sendMessage(R.id.msg_show_save, null)
    }

    private fun getFile() {
        showLoadingDialog(R.string.loading, true)
        viewModel.getCommonSetting()
    }

    private fun sendDismissEditMsg() {
        pageState = UserProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    /**
     * Called after every applied change. If no settings have arrived yet, the message still goes
     * out, with a null settings part.
     */
    private fun sendEditMsg() {
        pageState = UserProfileSettingState.IS_EDIT
        settingFirstLevel?.let {
            it.personalSettings = binding?.settings
        }
        sendMessage(R.id.msg_show_save_dot, Pair(settingFile, settingFirstLevel))
    }

    override fun initView(binding: FragmentFgUserProfileSettingsBinding) {
        binding.unitType = entryViewModel.unitType
        // Only "m" and "f" are handled; every picker below likewise branches on these two values.
        if (binding.unitType == "m") {
            unitInt = 0
        } else if (binding.unitType == "f") {
            unitInt = 1
        }
        val handler = object : UseProfileSettingActionHandler {
            override fun editAge() {
                showAgePicker()
            }

            override fun editGender() {
                val context = requireContext()
                showGenderChooseDialog(context)
            }

            override fun editWeight() {
                // The weight is stored in tenths of the current unit, so "705" becomes 70.5 before
                // it is handed to `KilogramPound`.
                val stringValue = binding.settings?.weight?.getValue(unitInt, false)
                val doubleValue = if (stringValue != null) (stringValue.toDouble() / 10) else null
                val kg = KilogramPound(
                    doubleValue.toString(),
                    binding.unitType,
                    DecimalFormat("0.0")
                )
                showWeightPicker(kg)
            }

            override fun editHeight() {
                val stringValue = binding.settings?.stature?.getValue(unitInt, false)
                val value = getValueDiv10(stringValue, "0.00")
                val cm = CentimeterInch(
                    value.toString(),
                    binding.unitType!!,
                    DecimalFormat("0.00")
                )
                showHeightPicker(cm)
            }

            override fun editFTP() {
                showFTPDialog()
            }

            override fun editMaxHeartRate() {
                showHRDialog(HeartRateChooseType.MAX)
            }

            override fun editAlertHeartRate() {
                showHRDialog(HeartRateChooseType.HR)
            }

            override fun editLTHR() {
                showHRDialog(HeartRateChooseType.LTHR)
            }

            override fun editSpeedAlert() {
                // The speed alert is also stored in tenths; "300" gives 30.0 for `KmhMph`.
                val stringValue = binding.settings?.alaSpeed?.getValue(unitInt, false)
                val speed = KmhMph(
                    (stringValue!!.toDouble() / 10.0).toString(),
                    binding.unitType,
                    DecimalFormat("0.0")
                )
                showSpeedDialog(speed)
            }
        }
        binding.actionHandler = handler
    }

    /**
     * Does nothing when the view is gone. Reassigning `settings` to itself makes the data binding
     * re-evaluate its expressions after the lambda has mutated fields in place; then the edit is
     * posted.
     */
    fun applyChange(applyFun: FragmentFgUserProfileSettingsBinding.() -> Unit) {
        binding?.let {
            applyFun.invoke(it)
            binding?.settings = binding?.settings
            sendEditMsg()
        }
    }

    /**
     * Range 0..256, and the picker starts at the current age.
     */
    fun showAgePicker() {
        InputHelper.hideSoftInput(requireActivity())
        agePicker = NumberPickerDialog(context).apply {
            setMaxNumber(256f)
            setMiniNumber(0f)
            val age = binding?.settings?.age?.toFloat()!!
            setDefaultValue(age)
            setNumberPickListener(object : NumberPickerDialog.NumberPickListener {
                override fun onNumberPick(value: Float) {
                    // Picking the same age returns early, so no edit state or save dot is
                    // produced.
                    if (binding?.settings?.age == value.toInt()) {
                        return
                    }
                    applyChange {
                        binding?.settings?.age = value.toInt()
                    }
                }

                override fun onDialogDismiss() {
                }
            })
            show()
        }
    }

    fun showHeightPicker(unit: CentimeterInch) {
        InputHelper.hideSoftInput(activity)
        (heightPickerDialog ?: NumberUnitPickerDialog(context).also { heightPickerDialog = it })
            .apply {
                // British mode uses feet 3..10 with a second column of 12 inch steps; the default
                // is 5 ft when there is no stored value or it is zero.
                if (binding?.unitType == "f") {
                    setMaxNumber(10f)
                    setMiniNumber(3f)
                    val british = unit.valueBritish.toFloatOrNull()
                    setDefaultValue(
                        if (british != null && british != 0f) {
                            unit.valueBritish.toFloat()
                        } else {
                            5f
                        }
                    )
                    setUpUnitwithRange("Ft", "in", 12, false)
                } else if (binding?.unitType == "m") {
                    setMaxNumber(CentimeterInch.LegalMetricMaxNum)
                    setMiniNumber(CentimeterInch.LegalMetricMinNum)
                    val metric = unit.valueMetric.toFloatOrNull()
                    setDefaultValue(
                        if (metric != null && metric != 0f) {
                            // Metric default is the stored height truncated to whole centimetres,
                            // or 160 when missing or zero.
                            unit.valueMetric.toFloat().toInt().toFloat()
                        } else {
                            160f
                        }
                    )
                    setUpUnitwithRange("cm", null, 0, false)
                }
                setNumberPickListener(
                    object : NumberUnitPickerDialog.NumberPickListener {
                        override fun onNumberPick(value: Float, emptyValue: Float) {
                            if (binding?.unitType == "f") {
                                // Feet and inches are merged into total inches: 5 ft plus 9 in
                                // gives 69.
                                val totalInch = value * 12 + emptyValue
                                unit.setUpValue(totalInch.toString(), binding?.unitType)
                                // Both units are stored ×10 as integer strings; the metric one
                                // comes from the conversion `setUpValue` just performed.
                                val cm10str = ((unit.valueMetric.toDouble() * 10).toInt()).toString()
                                val inch10str = unit.inch2Ft((unit.valueBritish.toDouble() * 10).toString())
                                    .toDouble().toInt().toString()
                                val oldValue = binding?.settings?.stature?.getValue(unitInt, false)
                                // Compared against the stored British value, since `unitInt` is 1
                                // in this branch; an equal value produces no edit.
                                if (oldValue != inch10str) {
                                    applyChange {
                                        binding?.settings?.stature = SprintHeightVal(cm10str, inch10str, false, false)
                                    }
                                }
                            } else if (binding?.unitType == "m") {
                                unit.setUpValue(value.toString(), binding?.unitType)
                                // 175 cm is stored as "1750"; the British value is derived through
                                // `cm2Ft` and scaled by 10 the same way.
                                val cm10str = (value.toInt() * 10).toString()
                                val inch10str = (unit.cm2Ft(value.toString()).toDouble() * 10).toInt().toString()
                                val oldValue = binding?.settings?.stature?.getValue(unitInt, false)
                                if (oldValue != cm10str) {
                                    applyChange {
                                        binding?.settings?.stature = SprintHeightVal(cm10str, inch10str, false, false)
                                    }
                                }
                            }
                        }

                        override fun onDialogDismiss() {

                        }
                    }
                )
                show()
            }
    }

    private fun showGenderChooseDialog(context: Context) {
        val items = arrayOf<CharSequence>(
            context.getResources().getString(R.string.gender_male),
            context.getResources().getString(R.string.gender_female)
        )
        val dialogBuilder = AlertDialogBuilder(this.context)
        // `which` is the tapped index, 0 for the first item and 1 for the second, and is stored
        // directly as `gender`; tapping the current gender changes nothing.
        dialogBuilder.setItems(items) { dialog, which ->
            if (binding?.settings?.gender != which) {
                applyChange {
                    binding?.settings?.gender = which
                }
            }
        }
        val dialog = dialogBuilder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    fun showWeightPicker(unit: KilogramPound) {
        InputHelper.hideSoftInput(activity)
        (weightPickerDialog ?: NumberUnitPickerDialog(context).also { weightPickerDialog = it })
            .apply {
                if (binding?.unitType == "f") {
                    setMaxNumber(KilogramPound.LegalBritishMaxNum)
                    setMiniNumber(KilogramPound.LegalBritishMinNum)
                    // Midpoint of the legal British range; it is used when the current value is
                    // missing, zero or outside the range. The metric branch below checks only for
                    // missing or zero.
                    val defaultVal =
                        ((KilogramPound.LegalBritishMaxNum - KilogramPound.LegalBritishMinNum) / 2) + KilogramPound.LegalBritishMinNum
                    unit.valueBritish.toFloatOrNull().let {
                        if (it == null || it == 0f || it > KilogramPound.LegalBritishMaxNum || it < KilogramPound.LegalBritishMinNum) {
                            setDefaultValue(defaultVal)
                        } else {
                            setDefaultValue(it)
                        }
                    }
                    // The second column holds one decimal place (10 steps) shown after a ".".
                    setUpUnitwithRange(".", "lb", 10, false)
                } else if (binding?.unitType == "m") {
                    // 公制
                    setMaxNumber(KilogramPound.LegalMetricMaxNum)
                    setMiniNumber(KilogramPound.LegalMetricMinNum)
                    unit.valueMetric.toFloatOrNull().let {
                        if (it == null || it == 0f) {
                            setDefaultValue(
                                (KilogramPound.LegalMetricMaxNum - KilogramPound.LegalMetricMinNum) / 2 + KilogramPound.LegalMetricMinNum
                            )
                        } else {
                            setDefaultValue(it)
                        }
                    }
                    setUpUnitwithRange(".", "kg", 10, false)
                }
                setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                    override fun onNumberPick(value: Float, emptyValue: Float) {
                        // Whole and tenth columns combine, e.g. 70 and 5 give 70.5, which is
                        // stored as "705".
                        val currValue = value + emptyValue / 10
                        unit.setUpValue(currValue.toString(), binding?.unitType)
                        // 单位为*10 int string
                        if (binding?.unitType == "f") {
                            val toKgStr = ((unit.valueMetric.toDouble() * 10).toInt()).toString()
                            val lbStr = ((currValue * 10).toInt()).toString()
                            val oldValue = binding?.settings?.weight?.getValue(unitInt, false)
                            // The stored pound tenths are compared with the converted British
                            // value ×10; only a difference writes a new `SprintWeightVal` carrying
                            // both units.
                            if (oldValue!!.toDouble().toInt() != ((unit.valueBritish.toDouble() * 10).toInt())) {
                                applyChange {
                                    binding?.settings?.weight = SprintWeightVal(toKgStr, lbStr, false, false)
                                }
                            }
                        } else {
                            val kgStr = ((currValue * 10).toInt()).toString()
                            val toLbStr = ((unit.valueBritish.toDouble() * 10).toInt()).toString()
                            val oldValue = binding?.settings?.weight?.getValue(unitInt, false)
                            // The metric branch compares the stored value with the picked
                            // kilograms ×10, e.g. 705.
                            if (oldValue!!.toDouble().toInt() != ((currValue * 10).toInt())) {
                                applyChange {
                                    binding?.settings?.weight = SprintWeightVal(kgStr, toLbStr, false, false)
                                }
                            }
                        }
                    }

                    override fun onDialogDismiss() {
                    }
                })
                show()
            }
    }

    private fun showSpeedDialog(speed: KmhMph) {
        (speedPicker ?: NumberUnitPickerDialog(context).also { speedPicker = it }).apply {
            if (binding?.unitType == "f") {
                // British range is 9..62 MPH with a default of 37.3; the metric branch rounds the
                // stored value to whole km/h and defaults to 60.
                setMaxNumber(62f)
                setMiniNumber(9f)
                speed.valueBritish.toFloatOrNull().let {
                    if (it == null || it == 0f) {
                        setDefaultValue(37.3f)
                    } else {
                        setDefaultValue(speed.valueBritish.toFloat())
                    }
                }
                setUpUnitwithRange("MPH", null, 1, true)

            } else if (binding?.unitType == "m") {
                setMaxNumber(KmhMph.LegalMetricMaxNum)
                setMiniNumber(KmhMph.LegalMetricMinNum)
                speed.valueMetric.toFloatOrNull().let {
                    if (it == null || it == 0f) {
                        setDefaultValue(60f)
                    } else {
                        setDefaultValue((speed.valueMetric.toFloat().roundToInt()).toFloat())
                    }
                }
                setUpUnitwithRange("km/h", null, 0, false)
            }
            setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                override fun onNumberPick(value: Float, emptyValue: Float) {
                    // Only British mode adds the tenths column; in metric mode the second value is
                    // ignored.
                    val currValue = value + if (binding?.unitType == "f") emptyValue / 10 else 0f
                    speed.setUpValue(currValue.toString(), binding?.unitType)
                    // The stored alert is always built from whole km/h. For example, 18.6 MPH is
                    // converted and rounded, then compared with the stored metric tenths via index
                    // 0, so 30 km/h is checked against 300.0.
                    val speedMetric = speed.valueMetric.toDouble().roundToInt()
                    val spe = binding?.settings?.alaSpeed?.getValue(0, false)?.toDoubleOrNull()
                    if (spe != speedMetric * 10.0) {
                        applyChange {
                            binding?.settings?.alaSpeed = LegacyTrainingProfileMapper.sprintSpeedAlert(speedMetric)
                        }
                    }
                }

                override fun onDialogDismiss() {
                }
            })
            show()
        }
    }

    private fun showFTPDialog() {
        // Returns early when the fragment has no context or is not attached.
        val context = context ?: return
        if (!isAdded) {
            return
        }
        (ftpPicker ?: NumberUnitPickerDialog(context).also { ftpPicker = it }).apply {
            setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                override fun onNumberPick(value: Float, emptyValue: Float) {
                    val lastFtp = binding?.settings?.ftp
                    // Does nothing if there are no settings or the FTP is unchanged.
                    if (binding?.settings == null || (lastFtp != null && lastFtp == value.toInt())) {
                        return
                    }
                    applyChange {
                        binding?.settings?.ftp = value.toInt()
                    }
                }

                override fun onDialogDismiss() {

                }
            })
            // The range is 100..500 W, and the picker starts at 200 W when no FTP is set.
            setMaxNumber(500f)
            setMiniNumber(100f)
            val ftp = binding?.settings?.ftp?.toFloat() ?: 0f
            setDefaultValue(if (ftp == 0f) 200f else ftp)
            ftpPicker?.setUpUnitwithRange("w", null, 0, false)
            show()
        }
    }

    private fun showHRDialog(type: HeartRateChooseType) {
        binding?.let { binding ->
            val settings = binding.settings ?: return
            // The LTHR list spans 100..200; the other two span 60..220. Only the heart-rate
            // reminder prepends a 0 entry.
            val hrRange = if (type == HeartRateChooseType.LTHR) 100..200 else 60..220
            val isHRReminder = type == HeartRateChooseType.HR
            val (title, val_) = when (type) {
                HeartRateChooseType.HR -> "心率提醒" to settings.alaHr
                HeartRateChooseType.MAX -> "最大心率" to settings.mhr
                HeartRateChooseType.LTHR -> "乳酸阈心率" to settings.lthr
            }

            val listData = buildList {
                if (isHRReminder) {
                    this.add(0)
                }
                addAll(hrRange)
            }
            val unitString = UnitStrings.getHeartRateUnit(binding.unitType)
            val strList = listData.map {
                // The 0 entry gets its own fixed label instead of a value with a unit.
                if (it == 0) "关闭提醒" else "$it $unitString"
            }.toTypedArray()

            // The dialog picks an index, not a value. With a reminder list of 0 followed by
            // 60..220 there are 162 entries, so the maximum index is 161.
            val size = listData.size - 1
            // Starts at the current value's index; when that value is not in the list, it starts
            // at 150, which both ranges contain.
            val default = listData.indexOf(val_).takeIf { it >= 0 } ?: listData.indexOf(150)

            DialogXUtils.showBottomNumberUnitPickerDialog(
                title = title,
                minInteger = 0,
                maxInteger = size,
                defaultInteger = default,
                integerValues = strList,
                onPick = { num, _ ->
                    val value = listData[num]
                    if (val_ != value) {
                        // The index is mapped back through `listData`; an unchanged value is
                        // skipped, so no edit is posted.
                        applyChange {
                            // Writes into the `settings` object captured when the dialog opened,
                            // which `applyChange` then rebinds and posts.
                            when (type) {
                                HeartRateChooseType.HR -> settings.alaHr = value
                                HeartRateChooseType.MAX -> settings.mhr = value
                                HeartRateChooseType.LTHR -> settings.lthr = value
                            }
                        }
                    }
                },
                activity = activity
            )
        }
    }
}
