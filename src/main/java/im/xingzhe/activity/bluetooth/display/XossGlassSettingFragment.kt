/*
 * Shows a smart glass user's profile (gender, birthday, height, weight, heart rates, time zone)
 * and lets the user edit it through picker dialogs. The view model loads a settings file with its
 * parsed settings, and the load observer puts the settings into the binding and keeps the file.
 * Each picker callback compares the picked value with the stored one and, if it differs, changes
 * `user_profile` through `applyChange`. `applyChange` refreshes the binding and posts the file and
 * settings to the host with a save-dot message. A successful send reported by the view model
 * clears that edit state again.
 */
package im.xingzhe.activity.bluetooth.display

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.lifecycle.lifecycleScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.FragmentGlassSettingsBinding
import im.xingzhe.databinding.unit.CentimeterInch
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.lib.kt.model.GlassUserProfileSettings
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.ContextUtil
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberPickerDialog
import im.xingzhe.util.ui.NumberUnitPickerDialog
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * Stored units, as the conversions below imply: height in tenths of a centimetre, weight in grams,
 * time zone and birthday in seconds.
 */
class XossGlassSettingFragment : BaseDBFragment<FragmentGlassSettingsBinding>(R.layout.fragment_glass_settings) {

    /**
     * Filled by the load observer; until it arrives, edits change the binding but no save-dot
     * message carrying the file is posted.
     */
    private var settingFile: File? = null
    /**
     * Each picker is created on first use and then reused; its listener and range are set again on
     * every show.
     */
    private var heightPicker: NumberUnitPickerDialog? = null
    private var weightPicker: NumberUnitPickerDialog? = null
    private var heartRatePicker: NumberUnitPickerDialog? = null
    private var timeZonePicker: NumberPickerDialog? = null
    private var dataLoaded = false

    var address: String? = null
    /**
     * Becomes IS_EDIT after any applied change and returns to NO_EDIT only after the view model
     * reports a successful send.
     */
    var pageState: UserProfileSettingState = UserProfileSettingState.NO_EDIT

    /**
     * The scope name embeds `address`, so the first access must come after `onCreate` has read it;
     * the lazy keeps whichever instance that first access created.
     */
    val viewModel: GlassViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope$address", GlassViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no such extra, `address` stays null.
        address = arguments?.getString("EXTRA_DEVICE_ADDRESS")
    }

    override fun initView(binding: FragmentGlassSettingsBinding) {
        binding.unitType = "m"
        binding.actionHandler = object : UserProfileEditListener {
            override fun reset() {
            }

            override fun editAlertHeartRate() {
                showHeartRatePicker(HeartRateChooseType.HR)
            }

            override fun editLTHR() {
                showHeartRatePicker(HeartRateChooseType.LTHR)
            }

            override fun editMaxHeartRate() {
                showHeartRatePicker(HeartRateChooseType.MAX)
            }

            override fun editGender() {
                showGenderChooseDialog(requireContext())
            }

            override fun editBirthDay() {
                showDatePicker()
            }

            override fun editHeight() {
                // Tenths of a centimetre to whole centimetres by integer division, e.g. 1755
                // becomes 175.
                val height = binding.settings?.user_profile?.height?.div(10)
                val newValue = CentimeterInch(height.toString())
                val unitType = "m"
                if (unitType == "m") {
                    showHeightPicker(newValue, 0, 0)
                } else {
                    // Imperial split of a total in inches, e.g. 70 gives feet 5 and inches 10.
                    val feetInches = newValue.getValueHalfUpBy(unitType, 0).toInt()
                    val feet = feetInches / 12
                    val inches = feetInches - feet * 12
                    showHeightPicker(newValue, feet, inches)
                }
            }

            override fun editWeight() {
                val newValue = KilogramPound("1")
                // Grams to kilograms, e.g. 72500 becomes 72.5.
                val value = binding.settings?.user_profile?.weight?.div(1000.0)
                val valueStr = value.toString()
                newValue.setUpValueWeight(valueStr, "m", 1)
                showWeightPicker(newValue)
            }

            override fun editTimeZone() {
               showTimeZonePicker()
            }
        }
        // Both observers are registered only once the fragment first reaches the resumed state,
        // and each one dismisses the loading dialog before handling its value.
        lifecycleScope.launchWhenResumed {
            viewModel.getProfileSettingLiveData.observe(this@XossGlassSettingFragment) {
                dismissLoadingDialog()
                // Either half of the pair may be null; a null half leaves the earlier settings or
                // file in place.
                val (file, settings )= it as Pair<File?, GlassUserProfileSettings?>
                settings?.let { settings ->
                    binding.settings = settings
                }
                file?.let { f ->
                    settingFile = f
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.sendProfileSettingLiveData.observe(this@XossGlassSettingFragment) {
                dismissLoadingDialog()
                // On success the save dot and the IS_EDIT state are cleared; on failure the edits
                // stay pending.
                if (it) {
                    snack(R.string.device_sprint_settings_update_successful)
                    sendDismissEditMsg()
                } else {
                    snack(R.string.update_failed)
                }
            }
        }
        getFile()
    }

    private fun getFile() {
        // The loading dialog stays up until the load observer above receives a result.
        showLoadingDialog(R.string.loading, true)
        // The request is made 100 ms later, on the main thread.
        runOnMainThreadDelay(100) {
            viewModel.getUserSettingFile()
        }
    }

    private fun dip2Px(dp: Float): Int {
        // Rounds to the nearest pixel, e.g. density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return ((requireContext().resources.displayMetrics.density * dp) + 0.5f).toInt()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the host's title and save button are restored when this page
        // returns to the front.
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.device_common_profile_personal))
        sendMessage(R.id.msg_show_save, null)
    }

    fun showTimeZonePicker() {
        // Does nothing unless a context exists and the user is signed in.
        if (ContextUtil.isContextExisted(context) && App.getContext().isUserSignin) {
            InputHelper.hideSoftInput(activity)
            if (timeZonePicker == null) {
                timeZonePicker = NumberPickerDialog(context)
            }
            val hoursArray = DeviceSettingSupportUtil.hoursArray
            val minsArray = DeviceSettingSupportUtil.minsArray
            // An offset in seconds is turned into the picker's labels. Example: -19800 gives hour
            // = -5 (division truncates toward zero), minus = 18000 and min = 30, so the labels are
            // "-05" and "30".
            val strs = binding?.settings?.user_profile?.time_zone
            if (strs != null) {
                // time zone is stored as an offset in seconds
                val hour = strs / 3600L
                val minus: Long = abs(hour) * 3600L
                val min = (abs(strs) - minus) / 60

                // Pads to two digits with a sign so it matches the hour labels, e.g. 8 becomes
                // "+08".
                val h = if (abs(hour) < 10) {
                    "0${abs(hour)}"
                } else {
                    "${abs(hour)}"
                }
                val hh = if (hour >= 0) {
                    "+${h}"
                } else {
                    "-${h}"
                }

                // An unknown hour label falls back to the phone's zone. That also sets minutes to
                // index 0, which the minute lookup below then overrides.
                if (hoursArray.contains(hh)) {
                    timeZonePicker?.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(hh))
                } else {
                    setDefaultPhoneTimeZone(hoursArray, minsArray)
                }
                // The minute is matched as a bare number string, e.g. "30"; an unknown minute
                // selects index 0.
                if (minsArray.contains("$min")) {
                    timeZonePicker?.setRightDisplayTimeZoneValue(minsArray, minsArray.indexOf("$min"))
                } else {
                    timeZonePicker?.setRightDisplayTimeZoneValue(minsArray, 0)

                }
            } else {
                setDefaultPhoneTimeZone(hoursArray, minsArray)
            }
            timeZonePicker?.setNumberPickListener(TimeZonePickListener(hoursArray, minsArray, this))
            timeZonePicker?.show()

        }
    }

    fun setDefaultPhoneTimeZone(hoursArray: Array<String>, minsArray: Array<String>) {
        val defaultTimeZone = TimeZone.getDefault()
        // `rawOffset` is in milliseconds and excludes daylight saving. Integer division drops
        // partial hours, so +5:30 gives 5 and the minute column is reset to index 0.
        val hour = (defaultTimeZone.rawOffset) / (3600000)
        val h = if (abs(hour) < 10) {
            "0${abs(hour)}"
        } else {
            "${abs(hour)}"
        }
        val hh = if (hour >= 0) {
            "+${h}"
        } else {
            "-${h}"
        }
        if (hoursArray.contains(hh)) {
            timeZonePicker?.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(hh))
        } else {
            // Index 12 is used when the phone's hour label is not in the array.
            timeZonePicker?.setLeftDisplayTimeZoneValue(hoursArray, 12)
        }
        timeZonePicker?.setRightDisplayTimeZoneValue(minsArray, 0)
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // A missing or zero birthday opens the picker on today's date.
        if (binding?.settings?.user_profile?.birthday == null || binding?.settings?.user_profile?.getBirthdayInSecond() == 0L) {
            calendar.timeInMillis = System.currentTimeMillis()
        } else {
            // Birthday seconds to calendar milliseconds.
            calendar.timeInMillis = binding?.settings?.user_profile?.getBirthdayInSecond()!! * 1000
        }

        val dialog = DatePickerDialog(
            requireContext(),
            {
                    v: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                onBirthdayPicked(calendar, this@XossGlassSettingFragment, v, year, monthOfYear, dayOfMonth)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        dialog.show()
    }

    private fun onBirthdayPicked(
        calendar: Calendar,
        fragment: XossGlassSettingFragment,
        v: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The calendar keeps the time of day of the stored birthday, so picking the same date
        // again gives the same seconds and returns early below.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DATE, dayOfMonth)
        val timeMillis = calendar.timeInMillis
        // An unchanged date changes nothing and posts no edit message.
        if (((timeMillis / 1000) == fragment.binding?.settings?.user_profile?.getBirthdayInSecond())) {
            return
        }
        fragment.applyChange { updateBirthday(fragment, timeMillis, it) }
    }

    private fun updateBirthday(fragment: XossGlassSettingFragment, timeMillis: Long, binding: FragmentGlassSettingsBinding) {
        fragment.binding?.settings?.user_profile?.setBirthdayInSecond(timeMillis / 1000)
    }

    private fun showGenderChooseDialog(context: Context) {
        val genders = arrayOf<CharSequence>(
            context.resources.getString(R.string.gender_female),
            context.resources.getString(R.string.gender_male)
        )
        val builder = AlertDialogBuilder(this.context)
        // The list index is stored directly as the gender code, so the stored codes must follow
        // this item order: 0 female, 1 male.
        builder.setItems(genders) { dialog, which ->
            onGenderPicked(this, dialog, which)
        }
        val dialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    private fun onGenderPicked(fragment: XossGlassSettingFragment, dialog: DialogInterface, which: Int) {
        // A missing gender compares as -1, so any pick counts as a change.
        if ((fragment.binding?.settings?.user_profile?.gender ?: -1) == which) {
            return
        }
        fragment.applyChange { updateGender(fragment, which, it) }
    }

    private fun updateGender(fragment: XossGlassSettingFragment, which: Int, binding: FragmentGlassSettingsBinding) {
        fragment.binding?.settings?.user_profile?.gender = which
    }

    fun showWeightPicker(unit: KilogramPound) {
        if (ContextUtil.isContextExisted(context)) {
            InputHelper.hideSoftInput(activity)
            if (weightPicker == null) {
                weightPicker = NumberUnitPickerDialog(context)
            }
            // Weight is picked within the metric legal range.
            weightPicker?.setMaxNumber(KilogramPound.LegalMetricMaxNum)
            weightPicker?.setMiniNumber(KilogramPound.LegalMetricMinNum)
            // The picker opens on the current kilograms when they parse and are non-zero;
            // otherwise it opens at the midpoint of the range, (max − min) / 2 + min.
            if (unit.valueMetric.toFloatOrNull() != null) {
                if (unit.valueMetric.toFloatOrNull() != 0f) {
                    weightPicker?.setDefaultValue(unit.valueMetric.toFloat())
                } else {
                    weightPicker?.setDefaultValue((
                            KilogramPound.LegalMetricMaxNum -
                                    KilogramPound.LegalMetricMinNum) / 2 + KilogramPound.LegalMetricMinNum
                    )
                }
            } else {
                weightPicker?.setDefaultValue(
                    (KilogramPound.LegalMetricMaxNum -
                            KilogramPound.LegalMetricMinNum) /
                            2 + KilogramPound.LegalMetricMinNum)
            }

            weightPicker?.setUpUnitwithRange(".", "kg", 10, false)
            weightPicker?.setNumberPickListener(WeightPickListener(unit, this))
            weightPicker?.show()
        }
    }

    private class WeightPickListener(
        private val unit: KilogramPound,
        private val fragment: XossGlassSettingFragment
    ) : NumberUnitPickerDialog.NumberPickListener {
        @SuppressLint("WrongConstant")
        override fun onNumberPick(integerValue: Float, decimalValue: Float) {
            // The right column holds tenths: integerValue = 72 and decimalValue = 5 give 72.5 kg,
            // which is stored as 72500.
            unit.setUpValueWeight((integerValue + decimalValue / 10).toString(), "m", 3)
            // The comparison is in grams, so a missing stored weight always counts as a change.
            val weight = fragment.binding?.settings?.user_profile?.weight
            if ((weight == null) || (weight != (unit.valueMetric.toDouble() * 1000).toInt())) {
                fragment.applyChange { updateWeight(unit, it) }
            }
        }

        override fun onDialogDismiss() =  Unit

        private fun updateWeight(unit: KilogramPound, binding: FragmentGlassSettingsBinding) {
            binding.settings?.user_profile?.weight = (unit.valueMetric.toDouble() * 1000).toInt()
        }
    }

    private fun showHeightPicker(value: CentimeterInch, feet: Int=0, inches: Int=0) {
        if (ContextUtil.isContextExisted(context)){
            InputHelper.hideSoftInput(activity)
            if (heightPicker == null){
                heightPicker = NumberUnitPickerDialog(activity)
            }
            val unitType = "m"
            // `unitType` is fixed to "m", so only the metric branch runs.
            if ("f" == unitType) {
                heightPicker?.setMaxNumber(CentimeterInch.LegalBritishMaxFTNum)
                heightPicker?.setMiniNumber(CentimeterInch.LegalBritishMinFTNum)
                // Feet outside the legal range open at the midpoint of the imperial legal range in
                // inches, divided by 12 to give feet.
                if ((feet > CentimeterInch.LegalBritishMaxFTNum) || (feet < CentimeterInch.LegalBritishMinFTNum)) {
                    heightPicker?.setDefaultValue(((CentimeterInch.LegalBritishMaxNum - CentimeterInch.LegalBritishMinNum) / 2
                            + CentimeterInch.LegalBritishMinNum) / 12)
                } else {
                    heightPicker?.setDefaultValue(feet.toFloat())
                }
                heightPicker?.setUpUnitwithRange("Ft", "in", 12, false)
                // Inches go in the right-hand column.
                heightPicker?.setRightDefaultValue(inches)
            } else if ("m" == unitType) {
                heightPicker?.setMaxNumber(CentimeterInch.LegalMetricMaxNum)
                heightPicker?.setMiniNumber(CentimeterInch.LegalMetricMinNum)
                val cmValue = value.getValueBy("m")
                // The bounds are strict, so a height exactly at the minimum or maximum also opens
                // at the midpoint.
                if ((cmValue > CentimeterInch.LegalMetricMinNum) && (cmValue < CentimeterInch.LegalMetricMaxNum)) {
                    heightPicker?.setDefaultValue(cmValue.toFloat())
                } else {
                    heightPicker?.setDefaultValue((CentimeterInch.LegalMetricMaxNum - CentimeterInch.LegalMetricMinNum) / 2 + CentimeterInch.LegalMetricMinNum)
                }
                // Centimetres only, with no second column.
                heightPicker?.setUpUnitwithRange("cm", null, 0, false)
            }
            heightPicker?.setNumberPickListener(HeightPickListener(unitType, value, this))
            heightPicker?.show()
        }
    }

    private class HeightPickListener(
        private val unit: String,
        private val value: CentimeterInch,
        private val fragment: XossGlassSettingFragment
    ) : NumberUnitPickerDialog.NumberPickListener {
        @SuppressLint("WrongConstant")
        override fun onNumberPick(integerValue: Float, decimalValue: Float) {
            if (unit == "f") {
                val feet = integerValue.toInt()
                val inch = decimalValue.toInt()
                // Feet and inches are folded into total inches, e.g. 5 ft 10 in becomes "70".
                value.setUpValue("${feet * 12 + inch}", unit, 3)
            } else {
                value.setUpValue("${integerValue.toInt()}", unit, 3)
            }
            // The pick is read back in centimetres to three decimals and compared with the stored
            // tenths divided by 10 (integer division). Example: stored 1750 gives 175.0; picking
            // 180 differs, so 1800 is stored.
            val valueByCentimeter = value.getValueHalfUpBy("m", 3)
            val height = fragment.binding?.settings?.user_profile?.height?.div(10)?.toDouble()
            if ((height != valueByCentimeter)) {
                fragment.applyChange { updateHeight(fragment, valueByCentimeter, it)}
            }
        }

        private fun updateHeight(
            fragment: XossGlassSettingFragment,
            valueByCentimeter: Double,
            binding: FragmentGlassSettingsBinding
        ) {
            fragment.binding?.settings?.user_profile?.height = (valueByCentimeter * 10).toInt()
        }

        override fun onDialogDismiss() =  Unit
    }

    /**
     * Runs the mutation and then assigns `settings` to itself so the data binding setter runs and
     * the layout re-reads the changed fields. It then marks the page as edited. If the binding is
     * null, nothing happens.
     */
    fun applyChange(applyFun: (binding: FragmentGlassSettingsBinding) -> Unit) {
        binding?.apply {
            applyFun(this)
            settings = settings
            sendEditMsg()
        }
    }

    private fun showHeartRatePicker(type: HeartRateChooseType) {
        // One dialog serves all three heart-rate kinds. The range is first set to 60–220, and LTHR
        // narrows it to 100–200. HR sets no default, so the dialog keeps whatever default it last
        // had.
        if (heartRatePicker == null) {
            heartRatePicker = NumberUnitPickerDialog(context)
        }

        heartRatePicker?.setNumberPickListener(HeartRatePickListener(type, this))
        heartRatePicker?.setMaxNumber(220f)
        heartRatePicker?.setMiniNumber(60f)
        // Passed as the last argument of `setUpUnitwithRange`; it is true only for HR.
        var last = true
        when (type) {
            HeartRateChooseType.HR -> {
                last = true
            }
            HeartRateChooseType.MAX -> {
                // Settings or a profile that have not loaded yet, or a stored 0, are treated as
                // unset and open at 180.
                val maxValue = binding?.settings?.user_profile?.MAXHR?.toFloat() ?: 0f
                heartRatePicker?.setDefaultValue(if (maxValue == 0f) { 180f } else { maxValue })
                last = false
            }
            HeartRateChooseType.LTHR -> {
                heartRatePicker?.setMaxNumber(200f)
                heartRatePicker?.setMiniNumber(100f)
                val maxValue = binding?.settings?.user_profile?.LTHR?.toFloat() ?: 0f
                heartRatePicker?.setDefaultValue(if (maxValue == 0f) { 160f } else { maxValue })
                last = false
            }
        }
        heartRatePicker?.setUpUnitwithRange(getString(R.string.unit_bpm), null, 1, last)
        heartRatePicker?.show()
    }

    private class HeartRatePickListener(
        private val type: HeartRateChooseType,
        private val fragment: XossGlassSettingFragment
    ) : NumberUnitPickerDialog.NumberPickListener {
        override fun onDialogDismiss() =  Unit

        /**
         * Only the integer part of the pick is used.
         */
        override fun onNumberPick(integerValue: Float, decimalValue: Float) {
            when (type) {
                HeartRateChooseType.HR -> {

                }
                HeartRateChooseType.MAX -> {
                    // If the profile or its MAXHR is missing, the callback returns without
                    // applying anything.
                    val mAXHR = fragment.binding?.settings?.user_profile?.MAXHR ?: return
                    if (mAXHR != integerValue.toInt()) {
                        fragment.applyChange { updateMaxHeartRate(fragment, integerValue, it) }
                    }
                }
                HeartRateChooseType.LTHR -> {
                    // A missing LTHR also returns without applying anything.
                    val lTHR = fragment.binding?.settings?.user_profile?.LTHR ?: return
                    if (lTHR == integerValue.toInt()) {
                        return
                    }
                    fragment.applyChange { updateLthr(fragment, integerValue, it) }
                }
            }
        }

        private fun updateLthr(
            fragment: XossGlassSettingFragment,
            heartRate: Float,
            binding: FragmentGlassSettingsBinding
        ) {
            fragment.binding?.settings?.user_profile?.LTHR = heartRate.toInt()
        }

        private fun updateMaxHeartRate(
            fragment: XossGlassSettingFragment,
            heartRate: Float,
            binding: FragmentGlassSettingsBinding
        ) {
            fragment.binding?.settings?.user_profile?.MAXHR = heartRate.toInt()
        }

    }

    private class TimeZonePickListener(
        private val hours: Array<String>,
        private val mins: Array<String>,
        private val fragment: XossGlassSettingFragment
    )
        : NumberPickerDialog.NumberPickListener {
        override fun onNumberPick(number: Float) {
            // the picked value carries the hour index before the dot and the minute index after it
            val pick = number.toString().split(".")
            val hour = hours[pick[0].toInt()]
            val min = mins[pick[1].toInt()]

            var timeZone: Long = 0
            // The sign of the hour label decides the direction. "-05" with "30" gives -(5 × 3600 +
            // 30 × 60) = -19800, the inverse of the decoding in `showTimeZonePicker`.
            if (hour.toLong() >= 0) {
                timeZone = abs(hour.toLong()) * 3600 + abs(min.toLong()) * 60
            } else {
                timeZone = abs(hour.toLong()) * 3600 + abs(min.toLong()) * 60
                timeZone *= -1
            }
            // Applied even when the picked zone equals the stored one, so the page always becomes
            // edited.
            fragment.applyChange {
                fragment.binding?.settings?.user_profile?.time_zone = timeZone
            }
        }

        override fun onDialogDismiss()  =  Unit

    }

    private fun sendEditMsg() {
        // The state changes even when nothing is sent below.
        pageState = UserProfileSettingState.IS_EDIT
        // The host receives the file and the settings only when both have loaded; otherwise no
        // save dot is shown.
        binding?.settings?.let { settings ->
            settingFile?.let { f ->
                sendMessage(R.id.msg_show_save_dot, Pair(f, settings))
            }
        }
    }
    private fun sendDismissEditMsg() {
        // Called after the view model reports a successful send.
        pageState = UserProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }
}
