/*
 * Lets the user view and edit a personal profile stored on a connected device. initView binds the
 * view models and requests the profile, and the collector on userProfileSharedFlow puts the
 * returned settings into the binding. Each edit action opens a picker or dialog whose callback
 * changes binding.settings in place through applyChange, which refreshes the bound views and
 * raises the unsaved-edit state. A msg_save_setting_file message triggers sendFile, which hands a
 * timestamped copy to the view model. The result on sendUserProfileSharedFlow then clears the edit
 * state on success. Values are kept in storage units (millimetres, grams, seconds) and converted
 * to picker units on the way in and out.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentSgUserProfileSettingsBinding
import im.xingzhe.databinding.unit.CentimeterInch
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.databinding.unit.KmhMph
import im.xingzhe.databinding.unit.UnitValue
import im.xingzhe.device.fgdevice.setting.fragment.HeartRateChooseType
import im.xingzhe.device.fgdevice.setting.fragment.UserProfileSettingState
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.device.profile.LegacyTrainingProfileMapper
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ActivityPromptHelper
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberPickerDialog
import im.xingzhe.util.ui.NumberUnitPickerDialog
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

class SGUserProfileSettingFragment :
    BaseDBFragment<FragmentSgUserProfileSettingsBinding>(R.layout.fragment_sg_user_profile_settings) {

    /**
     * NO_EDIT until a change goes through applyChange, where sendEditMsg sets IS_EDIT;
     * sendDismissEditMsg resets it to NO_EDIT after a successful send.
     */
    var pageState = UserProfileSettingState.NO_EDIT
    /**
     * Both view models are obtained under the same scope name string; entryViewModel supplies the
     * device address, name, type and unit type read on this page.
     */
    val entryViewModel: XossDeviceSGSettingEntryViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")
    val viewModel: XossSGDeviceViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")
    /**
     * Each picker is created on first use and then reused; every show call sets its range, default
     * and listener again, so the most recent call's configuration is the one in effect.
     */
    private var timeZonePickerDialog: NumberPickerDialog? = null
    private var ftpPicker: NumberUnitPickerDialog? = null
    private var hrPicker: NumberUnitPickerDialog? = null
    private var speedPicker: NumberUnitPickerDialog? = null
    private var heightPickerDialog: NumberUnitPickerDialog? = null
    private var weightPickerDialog: NumberUnitPickerDialog? = null

    /**
     * Zero stands for no signed-in user; the sync-account check compares the device's uid against
     * this value.
     */
    val userId: Long
        get() = if (isUserSignin) {
            AppPreferences.getInstance().userId.toLong()
        } else {
            0
        }

    /**
     * True only when all four checks pass: the isSignoutFlag preference is set, the stored user id
     * is non-zero, a sessionid cookie with a non-empty value exists, and a User row exists for
     * that id.
     */
    val isUserSignin: Boolean
        get() {
            if (!AppPreferences.getInstance().isSignoutFlag) {
                return false
            }
            val suid = AppPreferences.getInstance().userId
            if (suid == 0) {
                return false
            }
            val biciCookie = BiciCookie.getByName("sessionid")
            if (biciCookie == null || TextUtils.isEmpty(biciCookie.value)) {
                return false
            }
            val user = User.getUserByUid(suid.toLong())
            return user != null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            /**
             * 从设备上获取设置成功的消息
             */
            lifecycleScope.launchWhenResumed {
                // The collector runs only while the fragment is at least resumed and pauses
                // otherwise; every emission, including null, closes the loading dialog opened by
                // getFile.
                viewModel.userProfileSharedFlow.collect {
                    dismissLoadingDialog()
                    it?.let {
                        binding?.settingVersion = it.version

                        // When comparing the fixed version string against the device-reported
                        // version gives a negative result, the page shows an update prompt and
                        // closes instead of showing the settings.
                        if (ActivityPromptHelper.compareVersion("2.0.1", it.version) < 0) {
                            toastLong(R.string.st_need_update_app_with_device_setting)
                            activity?.finish()
                        } else {
                            // From here on, this object is the one every picker reads from and
                            // changes in place.
                            binding?.settings = it
                            val user = it.user
                            // A device profile tied to no account or to a different one prompts
                            // the user to copy the account profile; when not signed in, userId is
                            // 0, so any non-null device uid other than 0 triggers it.
                            if (user != null) {
                                val xossId = user.uid
                                val localId = userId
                                if (xossId == null || xossId != localId) {
                                    showSyncAccountDialog()
                                }
                            }
                        }
                    }
                }
            }

            /**
             * 发送到设备消息
             */
            lifecycleScope.launchWhenResumed {
                // Result of sendFile: true shows success and clears the edit state, false only
                // shows the failure and leaves the edit dot in place.
                viewModel.sendUserProfileSharedFlow.collect {
                    dismissLoadingDialog()
                    if (it) {
                        snack(R.string.device_sprint_settings_update_successful)
                        sendDismissEditMsg()
                    } else {
                        snack(R.string.update_failed)
                    }
                }
            }
    }

    override fun initView(binding: FragmentSgUserProfileSettingsBinding) {
        binding.unitType = entryViewModel.unitType
        // The view model is initialised only when address, name and type are all present.
        if (entryViewModel.address != null && entryViewModel.deviceType != null && entryViewModel.deviceName != null) {
            viewModel.init(entryViewModel.address!!, entryViewModel.deviceName!!, entryViewModel.deviceType!!)
        }
        binding.deviceModel = viewModel.deviceModel
        binding.deviceType = entryViewModel.deviceType
        // Each handler opens the matching picker or dialog, and those write back through
        // applyChange.
        binding.actionHandler = object : UseProfileSettingActionHandler {
            override fun editAlertHeartRate() {
                showHRDialog(HeartRateChooseType.HR)
            }

            override fun editBirthDay() {
                showDatePicker()
            }

            override fun editFTP() {
                showFTPDialog()
            }

            override fun editGender() {
                showGenderChooseDialog(requireContext())
            }

            override fun editHeight() {
                // stored in millimetres, the picker works in centimetres
                val heightInCm = binding.settings?.user_profile?.height?.let { it / 10 }
                // Integer division truncates, e.g. 1755 mm gives 175 cm; with no stored height the
                // string passed is "null".
                showHeightPicker(CentimeterInch(heightInCm.toString()))
            }

            override fun editLTHR() {
                showHRDialog(HeartRateChooseType.LTHR)
            }

            override fun editMaxHeartRate() {
                showHRDialog(HeartRateChooseType.MAX)
            }

            override fun editSpeedAlert() {
                val speed = binding.settings?.user_profile?.ALASPEED?.toString()
                // The stored ALASPEED is converted with UnitValue.convertcmS2Kmh so the speed
                // picker starts from the current alert value.
                val speedKmh = UnitValue.convertcmS2Kmh(speed)
                showSpeedDialog(KmhMph(speedKmh.toString()))
            }

            override fun editTimeZone() {
                showTimeZonePicker()
            }

            override fun editWeight() {
                val weightUnit = KilogramPound("1")
                // stored in grams, the picker works in kilograms
                val weightInKg = binding.settings?.user_profile?.weight?.let { it.toDouble() / 1000 }
                // Grams become fractional kilograms, e.g. 72500 gives 72.5; "m" is the same tag
                // the pickers use for the metric unit type.
                weightUnit.setUpValueWeight("" + weightInKg, "m", 1)
                showWeightPicker(weightUnit)
            }

            // Editing the name does nothing on this page.
            override fun eidtUserName() {}
        }
        // Requests the profile once the binding is wired; the answer arrives on
        // userProfileSharedFlow.
        getFile()
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        when (what){
            // A save request from the message bus sends the edited profile; returning true marks
            // the message handled, and any other message is left to others.
            R.id.msg_save_setting_file -> {
                sendFile()
                return true
            }
            else -> return false
        }
    }

    override fun onResume() {
        super.onResume()
        // The title and the save action are sent again on every resume.
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.device_common_profile_personal))
        sendMessage(R.id.msg_show_save, null)
    }


    override fun registerMessageEvent(): Boolean = true

    private fun getFile(){
        // The loading dialog stays up until userProfileSharedFlow emits.
        showLoadingDialog(R.string.loading, true)
        viewModel.getUserProfileSetting()
    }

    /**
     * Only changes made inside applyFun to the bound settings are picked up, and nothing happens
     * when there is no binding. When settings or user_profile is null, the callers' apply blocks
     * do nothing, but the edit dot is still raised.
     */
    fun applyChange(applyFun: (FragmentSgUserProfileSettingsBinding)->Unit){
        binding?.let {
            applyFun(it)
            it.settings = it.settings  // re-assign to refresh the bound views
            sendEditMsg()
        }
    }

    internal fun sendDismissEditMsg() {
        pageState = UserProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    private fun sendEditMsg() {
        pageState = UserProfileSettingState.IS_EDIT
        sendMessage(R.id.msg_show_save_dot, null)
    }

    fun sendFile(){
        binding?.let { binding->
            binding.settings?.let{ settings->
                showLoadingDialog(R.string.loading, true)
                // Sends a copy rather than the bound object, with updated_at set to the current
                // Unix time in seconds and user and user_profile each copied as well. The object
                // handed to the view model is therefore not the one the pickers keep changing.
                viewModel.saveUserProfile(settings.copy(
                    updated_at = System.currentTimeMillis() / 1000,
                    user = settings.user?.copy(),
                    user_profile = settings.user_profile?.copy()))
            }
        }
    }


    private fun showDatePicker(){
        val calendar = Calendar.getInstance()
        // A missing or zero birthday opens the picker on today's date; otherwise the stored
        // seconds are turned into milliseconds.
        if (binding?.settings?.user_profile?.birthday == null || binding?.settings?.user_profile?.getBirthdayInSecond() == 0L) {
            calendar.timeInMillis = System.currentTimeMillis()
        } else {
            calendar.timeInMillis = binding?.settings?.user_profile?.getBirthdayInSecond()!! * 1000
        }
        // Only year, month and day are replaced, so the time of day already in calendar (now, or
        // the stored birthday's time) stays in the saved value; a change is applied only when the
        // resulting seconds differ.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            val birthdayInMill = calendar.timeInMillis
            if (binding?.settings?.user_profile?.getBirthdayInSecond() != birthdayInMill / 1000) {
                applyChange{
                    it.settings?.user_profile?.apply {
                        setBirthdayInSecond(birthdayInMill / 1000)
                    }
                }
            }
        }
        DatePickerDialog(requireContext(), dateSetListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     *修改ftp
     */
    private fun showFTPDialog(){
        // Returns early when the fragment is detached, because the dialog needs a context.
        val context = context
        if (context == null || !isAdded) {
            return
        }
        if (ftpPicker == null) {
            ftpPicker = NumberUnitPickerDialog(context)
        }
        if (ftpPicker == null) {
            return
        }
        // The listener is replaced on each call; picks are whole numbers and the decimal value is
        // ignored.
        ftpPicker?.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(integerValue: Float, decimalValue: Float) {
                val currentFtp = binding?.settings?.user_profile?.FTP
                // A pick is applied when it differs from the stored FTP, including when the
                // profile has no FTP value yet.
                if (currentFtp != integerValue.toInt()) {
                    applyChange {
                        it.settings?.user_profile?.apply {
                            FTP = integerValue.toInt()
                        }
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        // Range 100–500; a missing or zero FTP opens the picker at 200, and any other stored value
        // opens at itself.
        ftpPicker?.setMaxNumber(500f)
        ftpPicker?.setMiniNumber(100f)
        ftpPicker?.setDefaultValue(
            (if (binding?.settings?.user_profile?.FTP != null) binding?.settings?.user_profile?.FTP!!.toFloat() else 0F).let {
                return@let if (it == 0F) {
                    200f
                } else {
                    it
                }
            }
        )
        ftpPicker?.setUpUnitwithRange("w", null, 0, false)
        ftpPicker?.show()
    }



    /**
     * 性别选择
     */
    private fun showGenderChooseDialog(context:Context) {

        // Item order fixes the stored code: index 0 (female) or 1 (male) is written directly into
        // gender.
        val genderArray = arrayOf(context.resources.getString(R.string.gender_female), context.resources.getString(R.string.gender_male))
        val dialog = AlertDialogBuilder(this.context)
        dialog.setItems(genderArray, DialogInterface.OnClickListener { dialog, which ->
            if (binding?.settings?.user_profile?.gender == null || binding?.settings?.user_profile?.gender !=  which) {
                // A null gender always counts as a change; picking the current gender changes
                // nothing.
                applyChange {
                    it.settings?.user_profile?.apply {
                        gender = which
                    }
                }
            }
        })
        val alertDialog = dialog.show()
        DialogUtil.adjustDialogGravityCenter(alertDialog)
    }



    /**
     *修改心率
     */
    private fun showHRDialog(type: HeartRateChooseType) {
        // One dialog instance serves alert, maximum and threshold heart rate; the try/catch only
        // logs failures while building or showing it.
        try {
            if (hrPicker == null) {
               hrPicker = NumberUnitPickerDialog(context)
            }
            if (hrPicker == null) {
                return
            }
            // The listener captures type, so a pick writes back to the field of the dialog that
            // was opened last.
            hrPicker?.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                override fun onNumberPick(nums: Float, decimalValue: Float) {
                    when(type){
                        HeartRateChooseType.HR -> {
                            // A null stored value is compared as 0, so any pick in range is
                            // applied when nothing is stored yet.
                            if ((binding?.settings?.user_profile?.ALAHR ?: 0)!= nums.toInt()) {
                                applyChange {
                                    it.settings?.user_profile?.apply {
                                        ALAHR = nums.toInt()
                                    }
                                }
                            }
                        }
                        HeartRateChooseType.MAX -> {
                            if ((binding?.settings?.user_profile?.MAXHR ?: 0)!= nums.toInt()) {
                                applyChange {
                                    it.settings?.user_profile?.apply {
                                        MAXHR = nums.toInt()
                                    }
                                }
                            }
                        }
                        HeartRateChooseType.LTHR -> {
                            if ((binding?.settings?.user_profile?.LTHR ?: 0) != nums.toInt()) {
                                applyChange {
                                    it.settings?.user_profile?.apply {
                                        LTHR = nums.toInt()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onDialogDismiss() {}
            })
            // These are generic bounds; each type sets its own below.
            hrPicker?.setMaxNumber(220f)
            hrPicker?.setMiniNumber(60f)
            // isMax is true only for the alert heart rate and is passed as the last
            // setUpUnitwithRange argument.
            var isMax = true
            when (type) {
                HeartRateChooseType.HR -> {
                    hrPicker?.setMaxNumber(220f)
                    hrPicker?.setMiniNumber(60f)
                    isMax = true
                    // Missing or zero values open the picker at 150 for all three types; alert and
                    // maximum use 60–220.
                    var defaultValue: Float = if (binding?.settings?.user_profile?.ALAHR != null) binding?.settings?.user_profile?.ALAHR!!.toFloat() else 0F
                    if (defaultValue == 0F) {
                        defaultValue = 150f
                    }
                    hrPicker?.setDefaultValue(defaultValue)
                }
                HeartRateChooseType.MAX -> {
                    isMax = false
                    hrPicker?.setMaxNumber(220f)
                    hrPicker?.setMiniNumber(60f)
                    var defaultValue: Float = if (binding?.settings?.user_profile?.MAXHR != null) binding?.settings?.user_profile?.MAXHR!!.toFloat() else 0F
                    if (defaultValue == 0F) {
                        defaultValue = 150f
                    }
                    hrPicker?.setDefaultValue(defaultValue)
                }
                HeartRateChooseType.LTHR -> {
                    isMax = false
                    // LTHR uses the narrower 100–200 range.
                    hrPicker?.setMaxNumber(200f)
                    hrPicker?.setMiniNumber(100f)
                    var lthrValue: Float = if (binding?.settings?.user_profile?.LTHR != null) binding?.settings?.user_profile?.LTHR!!.toFloat() else 0F
                    if (lthrValue == 0F) {
                        lthrValue = 150f
                    }
                    hrPicker?.setDefaultValue(lthrValue)
                }
            }
            // The unit label comes from the unit type; this picker passes 1 as the range argument,
            // where FTP passes 0.
            hrPicker?.setUpUnitwithRange(UnitStrings.getHeartRateUnit(entryViewModel.unitType), null, 1, isMax)
            hrPicker?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Show speed dialog
     *
     * @param unit
     */
    private fun showSpeedDialog(unit: KmhMph) {
        if (speedPicker == null) {
            speedPicker = NumberUnitPickerDialog(context)
        }
        // "f" selects miles per hour with a tenths column (9–62, default 37.3), and "m" selects
        // whole km/h within the KmhMph legal bounds (default 60). Any other unit type leaves the
        // range and default as they were last set.
        if (entryViewModel.unitType == "f") {
            speedPicker!!.setMaxNumber(62f)
            speedPicker!!.setMiniNumber(9f)
            val valueBLong =unit.valueBritish.toFloatOrNull() ?:0f
            if (valueBLong == 0F) {
                speedPicker!!.setDefaultValue(37.3f)
            } else {
                speedPicker!!.setDefaultValue(valueBLong)

            }
            speedPicker!!.setUpUnitwithRange(".", "MPH", 10, true)
        } else if (entryViewModel.unitType == "m") {
            speedPicker!!.setMaxNumber(KmhMph.LegalMetricMaxNum.toFloat())
            speedPicker!!.setMiniNumber(KmhMph.LegalMetricMinNum.toFloat())
            val valueLong = unit.valueMetric.toFloatOrNull() ?: 0f
            if (valueLong == 0F) {
                speedPicker!!.setDefaultValue(60f)
            } else {
                // The stored metric value is rounded, e.g. 24.6 gives 25.
                speedPicker!!.setDefaultValue(valueLong.roundToInt().toFloat())
            }
            speedPicker!!.setUpUnitwithRange("km/h", null, 0, false)
        }
        speedPicker?.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(integerValue: Float, decimalValue: Float) {
                // Imperial picks add the tenths column, e.g. 18 and 6 give 18.6 MPH; metric picks
                // ignore the decimal column.
                val speedValue = integerValue + if (entryViewModel.unitType == "f") decimalValue / 10 else 0f
                unit.setUpValue(speedValue.toString(), entryViewModel.unitType)
                // Whatever the input unit, the metric value rounded to whole km/h is what gets
                // mapped to the stored alert value.
                val speed = unit.valueMetric.toDouble().roundToInt()
                val speedSend = speed.let {
                    return@let LegacyTrainingProfileMapper.speedAlertCentimetersPerSecond(speed)
                }
                // Applied only when the mapped value differs from the stored ALASPEED.
                if (binding?.settings?.user_profile?.ALASPEED != speedSend) {
                    applyChange {
                        it.settings?.user_profile?.apply {
                            ALASPEED = speedSend
                        }
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        speedPicker?.show()
    }





    /**
     * 询问是否同步账号用户资料
     */
    internal fun showSyncAccountDialog() {
        // Confirming asks the view model to copy the account profile; cancelling only closes the
        // dialog.
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.st_sync_xoss_account)
        builder.setPositiveButton(R.string.confirm) { _, _ ->
            showLoadingDialog(R.string.loading, false)
            // The callback's UI work is posted to the main thread and skipped when the fragment is
            // no longer added or has no view.
            viewModel.syncAccountProfile { success ->
                runOnMainThread {
                    if (!isAdded || view == null) return@runOnMainThread
                    dismissLoadingDialog()
                    if (success) {
                        snack(R.string.st_sync_success)
                        // A successful sync leaves this page by popping the navigation back stack.
                        findNavController().popBackStack()
                    } else {
                        snack(R.string.str_sync_failed)
                    }
                }
            }
        }
        builder.setNegativeButton(
            R.string.cancel
        ) { _, _ -> }
        val alertDialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(alertDialog)
    }



    /*--------------------------------Users Input Help Method-----------------------------------*/
    fun setDefaultPhoneTimeZone(hoursArray: Array<String>, minsArray: Array<String>) {
        // rawOffset is the standard offset in milliseconds, without daylight saving. It becomes
        // seconds, then whole hours by truncating division, e.g. 28800000 gives 28800 and then 8,
        // while -18000000 gives -5.
        val zoneInSecond = TimeZone.getDefault().rawOffset / 1000
        val hourPart = (zoneInSecond / 3600)
        // Hours are padded to two digits with an explicit sign, e.g. 8 gives "+08", -5 gives "-05"
        // and 0 gives "+00", for lookup in hoursArray.
        val hourHead = if (abs(hourPart) < 10) {
            "0" + abs(hourPart)
        } else {
            abs(hourPart).toString()
        }
        val realHourHead = if (hourPart >= 0) {
            "+$hourHead"
        } else {
            "-$hourHead"
        }
        // timeZonePickerDialog must already exist, which showTimeZonePicker ensures. An absent
        // label falls back to index 12.
        if (hoursArray.contains(realHourHead)) {
            timeZonePickerDialog!!.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(realHourHead))
        } else {
            timeZonePickerDialog!!.setLeftDisplayTimeZoneValue(hoursArray, 12)
        }
        // Minutes always start at index 0, so a half-hour offset such as 19800 s shows only its
        // hour, "+05".
        timeZonePickerDialog!!.setRightDisplayTimeZoneValue(minsArray, 0)
    }

    /**
     * The stored time_zone, an offset in seconds, selects both columns when present; otherwise the
     * phone's own offset is shown.
     */
    fun showTimeZonePicker() {
        InputHelper.hideSoftInput(activity)
        if (timeZonePickerDialog == null) {
            timeZonePickerDialog = NumberPickerDialog(context)
        }
        val hoursArray = DeviceSettingSupportUtil.hoursArray
        val minsArray = DeviceSettingSupportUtil.minsArray
        // e.g. -12600 gives hourPart -3, labelled "-03", and minPart (12600 - 10800) / 60 = 30.
        if (binding?.settings?.user_profile?.time_zone != null) {
            val hourPart = binding?.settings?.user_profile?.time_zone!!/3600
            val hourHead = if (abs(hourPart) < 10) {
                "0" + abs(hourPart)
            } else {
                abs(hourPart).toString()
            }
            val realHourHead = if (hourPart >= 0) {
                "+$hourHead"
            } else {
                "-$hourHead"
            }
            // An hour label missing from hoursArray resets both columns to the phone's offset; the
            // minute column is then set again from the stored value below.
            if (hoursArray.contains(realHourHead)) {
                timeZonePickerDialog!!.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(realHourHead))
            } else {
                setDefaultPhoneTimeZone(hoursArray, minsArray)
            }

            val minPart = (abs(binding?.settings?.user_profile?.time_zone!!) - abs(hourPart) * 3600)/60

            // Minute labels are looked up by their plain number text; an unmatched value opens at
            // index 0.
            if (minsArray.contains(minPart.toString())) {
                timeZonePickerDialog!!.setRightDisplayTimeZoneValue(minsArray, minsArray.indexOf(minPart.toString()))
            } else {
                timeZonePickerDialog!!.setRightDisplayTimeZoneValue(minsArray, 0)
            }
        } else {
            setDefaultPhoneTimeZone(hoursArray, minsArray)
        }
        timeZonePickerDialog!!.setNumberPickListener(object : NumberPickerDialog.NumberPickListener {
            override fun onNumberPick(number: Float) {
                // The picked number carries the left column index before the point and the right
                // column index after it, e.g. 9.2 selects hoursArray[9] and minsArray[2].
                val hourAndMin = number.toString().split(".")
                val zoneHourStr = hoursArray[hourAndMin[0].toInt()]
                val zoneMinStr = minsArray[hourAndMin[1].toInt()]
                val zoneHour = zoneHourStr.toLong()
                val zoneMin = zoneMinStr.toLong()
                // The sign comes from the hour label only, e.g. "-03" and "30" give -(10800 +
                // 1800) = -12600.
                var zoneInSecond = abs(zoneHour) * 3600 + abs(zoneMin) * 60
                if (zoneHour < 0) {
                    zoneInSecond *= -1
                }
                // Unlike the other pickers, the time zone is applied and marks the page edited
                // even when the value is unchanged.
                applyChange {
                    it.settings?.user_profile?.apply {
                        time_zone = zoneInSecond
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        timeZonePickerDialog!!.show()
    }

    /**
     * Show weight picker
     *
     * @param unit
     */
    fun showWeightPicker(unit: KilogramPound) {
        InputHelper.hideSoftInput(activity)
        if (weightPickerDialog == null) {
            weightPickerDialog = NumberUnitPickerDialog(context)
        }
        // Both unit branches use a tenths column and open at the midpoint of their legal range
        // when the current value is missing or zero; any other unit type leaves the dialog as last
        // configured.
        if (entryViewModel.unitType == "f") {
            weightPickerDialog!!.setMaxNumber(KilogramPound.LegalBritishMaxNum.toFloat())
            weightPickerDialog!!.setMiniNumber(KilogramPound.LegalBritishMinNum.toFloat())
            if (unit.valueBritish.toFloatOrNull() == null || unit.valueBritish.toFloatOrNull() == 0F) {
                weightPickerDialog!!.setDefaultValue((KilogramPound.LegalBritishMinNum + (KilogramPound.LegalBritishMaxNum - KilogramPound.LegalBritishMinNum) / 2).toFloat())
            } else {
                weightPickerDialog!!.setDefaultValue(unit.valueBritish.toFloat())
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "lb", 10, false)
        } else if (entryViewModel.unitType == "m") {
            weightPickerDialog!!.setMaxNumber(KilogramPound.LegalMetricMaxNum.toFloat())
            weightPickerDialog!!.setMiniNumber(KilogramPound.LegalMetricMinNum.toFloat())
            if (unit.valueMetric.toFloatOrNull() == null || unit.valueMetric.toFloatOrNull() == 0F) {
                weightPickerDialog!!.setDefaultValue((KilogramPound.LegalMetricMinNum + (KilogramPound.LegalMetricMaxNum - KilogramPound.LegalMetricMinNum) / 2).toFloat())
            } else {
                weightPickerDialog!!.setDefaultValue(unit.valueMetric.toFloat())
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "kg", 10, false)
        }
        weightPickerDialog!!.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(integerValue: Float, decimalValue: Float) {
                // The whole and tenths parts are joined, e.g. 72 and 5 give 72.5, and passed
                // through setUpValueWeight. The metric kilogram value is then stored as truncated
                // grams, e.g. 72.5 gives 72500.
                unit.setUpValueWeight((integerValue + decimalValue / 10).toString(), entryViewModel.unitType, 3)
                // Written only when the gram value differs from the stored weight.
                if (binding?.settings?.user_profile?.weight != (unit.valueMetric.toDouble() * 1000).toInt()) {
                    applyChange {
                        it.settings?.user_profile?.apply {
                            weight = (unit.valueMetric.toDouble() * 1000).toInt()
                        }
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        weightPickerDialog!!.show()
    }


    /**
     * Show height picker
     *
     * @param unit
     */
    fun showHeightPicker(unit: CentimeterInch) {
        InputHelper.hideSoftInput(activity)
        if (heightPickerDialog == null) {
            heightPickerDialog = NumberUnitPickerDialog(context)
        }
        // Imperial height is picked as feet from 3 to 10 (default 5) plus a 12-step inch column;
        // the default comes from inch2Ft applied to the stored value.
        if (entryViewModel.unitType == "f") {
            heightPickerDialog!!.setMaxNumber(10f)
            heightPickerDialog!!.setMiniNumber(3f)
            if (unit.valueBritish.toFloatOrNull() != null && unit.valueBritish.toFloatOrNull() != 0F) {
                val inch = unit.inch2Ft(unit.valueBritish)
                heightPickerDialog!!.setDefaultValue(inch.toFloat())
            } else {
                heightPickerDialog!!.setDefaultValue(5f)
            }
            heightPickerDialog!!.setUpUnitwithRange("Ft", "in", 12, false)
        } else if (entryViewModel.unitType == "m") {
            heightPickerDialog!!.setMaxNumber(CentimeterInch.LegalMetricMaxNum.toFloat())
            heightPickerDialog!!.setMiniNumber(CentimeterInch.LegalMetricMinNum.toFloat())
            if (unit.valueMetric.toFloatOrNull() != null && unit.valueMetric.toFloatOrNull() != 0F) {
                // The metric default drops the fraction, e.g. 175.8 gives 175; a missing or zero
                // value opens at 160 cm.
                heightPickerDialog!!.setDefaultValue(unit.valueMetric.toFloat().toInt().toFloat())
            } else {
                heightPickerDialog!!.setDefaultValue(160f)
            }
            heightPickerDialog!!.setUpUnitwithRange("cm", null, 0, false)
        }
        heightPickerDialog!!.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(integerValue: Float, decimalValue: Float) {
                var turnVal = 0
                if (entryViewModel.unitType == "f") {
                    // Imperial picks become total inches, e.g. 5 ft 10 in gives 70, which is
                    // converted to metric and stored times 10 as truncated millimetres. Metric
                    // picks store whole centimetres times 10, e.g. 175 gives 1750.
                    unit.setUpValue((integerValue * 12 + decimalValue).toString(), entryViewModel.unitType)
                    turnVal = (unit.valueMetric.toDouble() * 10).toInt()
                } else if (entryViewModel.unitType == "m") {
                    turnVal = (integerValue * 10).toInt()
                }
                // Applied only when the new millimetre value differs from the stored height.
                if (binding?.settings?.user_profile?.height != turnVal) {
                    applyChange {
                        it.settings?.user_profile?.apply { height = turnVal }
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        heightPickerDialog!!.show()
    }

}
