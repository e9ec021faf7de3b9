/*
 * Edits the personal profile kept on a heart-rate device: it loads the settings through a
 * device-scoped view model, shows them through data binding, and lets the user change each value
 * with a picker or dialog. Loading starts at the end of initView via getFile, and the view model
 * answers on hrSettingLiveData with a pair of the settings file and the parsed settings, which the
 * fragment keeps. Each pick changes user_profile in place only when the value differs, then goes
 * through applyChange, which refreshes the binding and posts the file and settings to the host
 * with a save-dot message. Save and reset results come back on sendHrSettingLiveData and
 * resetLiveData. The address argument must be read before the lazy view model is first used,
 * because it is part of the scope key.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.FragmentHrX2pSettingsBinding
import im.xingzhe.databinding.unit.CentimeterInch
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.lib.kt.runOnMainThread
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
import kotlin.math.absoluteValue

/**
 * Hosts the profile form; every edit ends in applyChange so the binding and the host's save
 * indicator stay in step with the settings object.
 */
class XossHRX2ProSettingFragment : BaseDBFragment<FragmentHrX2pSettingsBinding>(R.layout.fragment_hr_x2p_settings) {
    /**
     * Device address from the fragment arguments; it names the view-model scope, so it must be set
     * before viewModel is first read.
     */
    var address: String? = null

    /**
     * Shows a loading dialog and asks the view model for the settings 300 ms later; the dialog is
     * dismissed by the hrSettingLiveData observer when the answer arrives.
     */
    private fun getFile() {
        showLoadingDialog(R.string.loading, true)
        runOnMainThreadDelay(300) { viewModel.getHRSetting() }
    }

    /**
     * Lazy, so the scope key is built from address on first use; onCreate assigns address before
     * anything reads this.
     */
    val viewModel: XossHeartrateX2ProViewModel by lazy { createViewModel() }

    private fun createViewModel(): XossHeartrateX2ProViewModel {
        // The key combines a fixed prefix with the address, so screens using the same key for the
        // same device share one view model instance.
        return createViewModelFromScope("XossFGDeviceScope$address", XossHeartrateX2ProViewModel::class.java)
    }

    /**
     * Settings file from the last load; sendEditMsg needs it, and while it is null no save-dot
     * message is posted.
     */
    private var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the viewModel accesses below, since the lazy view model reads address
        // when it is built.
        address = arguments?.getString("EXTRA_DEVICE_ADDRESS")

        // The observer is registered only once the fragment first reaches the resumed state.
        lifecycleScope.launchWhenResumed {
            with(viewModel.hrSettingLiveData) {
                observe(this@XossHRX2ProSettingFragment){
                    dismissLoadingDialog()
                    // Each half of the pair is applied only when non-null, so an answer without
                    // settings leaves the form as it was but still closes the loading dialog.
                    it.second?.apply {
                        binding?.settings = this
                    }
                    it.first?.apply {
                        file = this
                    }
                }
            }
        }

        // Save results arrive here; the save itself is requested outside this fragment.
        with(viewModel.sendHrSettingLiveData) {
            observe(this@XossHRX2ProSettingFragment, ::onSaveResult)
        }

        with(viewModel.resetLiveData) {
            observe(this@XossHRX2ProSettingFragment, ::onResetResult)
        }
    }

    /**
     * On success the host is told to hide the save dot and the page returns to the NO_EDIT state;
     * on failure the edit state stays so the user can try again.
     */
    private fun onSaveResult(result: Boolean) {
        dismissLoadingDialog()

        if (result) {
            snack(R.string.device_sprint_settings_update_successful)
            sendDismissEditMsg()
        } else {
            snack(R.string.update_failed)
        }
    }

    /**
     * A successful reset tells the host with msg_x2p_reset and closes the whole activity, since
     * the shown profile no longer matches the device.
     */
    private fun onResetResult(result: Boolean) {
        dismissLoadingDialog()

        if (result) {
            snack(R.string.st_reset_successful)

            sendMessage(R.id.msg_x2p_reset)
            activity?.finish()
        } else {
            snack(R.string.st_reset_failed)
        }
    }

    /**
     * Sets the host title and shows its save action each time the page comes back into view.
     */
    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.device_common_profile_personal))
        sendMessage(R.id.msg_show_save, null)
    }

    /**
     * Wires each edit action of the layout to a picker, then starts loading the settings.
     */
    override fun initView(binding: FragmentHrX2pSettingsBinding) {
        // The form and the pickers below use the metric unit "m".
        binding.unitType = "m"
        binding.actionHandler = object : UserProfileEditListener {
            override fun editAlertHeartRate() {
                showHeartRatePicker(HeartRateChooseType.HR)
            }

            override fun editBirthDay() {
                showDatePicker()
            }

            override fun editGender() {
                showGenderChooseDialog(requireContext())
            }

            // Stored height is ten times the centimetre value shown, so 1750 becomes 175 before it
            // goes into the picker.
            override fun editHeight() {
                val height=binding.settings?.user_profile?.height?.let { it / 10 }
                val centimeter = CentimeterInch(height.toString())

                // Both sides are the same literal, so the metric picker opens with no feet or inch
                // defaults.
                if("m"=="m"){
                    showHeightPicker(centimeter,0,0)
                }else {
                    val valueHalfUpByFt = (centimeter.getValueHalfUpBy("m", 0))
                    val int = (valueHalfUpByFt.toInt() / 12)
                    showHeightPicker(centimeter, int, (valueHalfUpByFt.toInt() - 12 * int))
                }
            }

            override fun editLTHR() {
                showHeartRatePicker(HeartRateChooseType.LTHR)
            }

            override fun editMaxHeartRate() {
                showHeartRatePicker(HeartRateChooseType.MAX)
            }

            override fun editTimeZone() {
                showTimeZonePicker()
            }

            // Stored weight is divided by 1000 to get kilograms, so 70500 becomes 70.5, which the
            // weight picker uses as its default.
            override fun editWeight() {
                val fun8KilogramPound =  KilogramPound("1")
                val weight = binding.settings?.user_profile?.weight
                fun8KilogramPound.setUpValueWeight("${weight?.toDouble()?.let { it / 1000 }}","m",1)//重量
                showWeightPicker(fun8KilogramPound)
            }

            override fun reset() {
                buildResetDialog()
            }
        }
        getFile()
    }

    /**
     * One dialog is reused for all heart-rate kinds, so the range is set again on every call;
     * otherwise the narrower LTHR range would carry over to the next maximum-heart-rate edit.
     */
    private fun showHeartRatePicker(type: HeartRateChooseType) {
        if (heartRatePicker == null) {
            heartRatePicker = NumberUnitPickerDialog(context)
        }
        heartRatePicker?.apply {
            // A new listener per call binds the pick to the kind of heart rate being edited.
            setNumberPickListener(HeartRatePickListener(type))
            setMaxNumber(220.0f)
            setMiniNumber(60.0f)

            var isHR = false
            when (type) {
                HeartRateChooseType.HR -> {
                    isHR = true
                }

                // A stored maximum of 0 means unset and opens at 180 bpm instead; the value must
                // not be null here.
                HeartRateChooseType.MAX -> {
                    setDefaultValue(
                        binding?.settings?.user_profile?.MAXHR!!.toFloat().let { if (it == 0F) 180F else it }
                    )
                }

                // LTHR is limited to 100–200 bpm and opens at 160 when the stored value is 0.
                HeartRateChooseType.LTHR -> {
                    setMaxNumber(200.0f)
                    setMiniNumber(100.0f)
                    setDefaultValue(
                        binding?.settings?.user_profile?.LTHR!!.toFloat().let { if (it == 0F) 160F else it }
                    )
                }
            }

            // Single column in bpm with no second unit; the last flag is true only for the HR
            // kind.
            setUpUnitwithRange(
                getString(R.string.unit_bpm),
                null,
                1,
                isHR
            )
            show()
        }
    }

    private var heartRatePicker: NumberUnitPickerDialog? = null


    /**
     * Opens the height picker in metric; the default is the current height in centimetres when it
     * lies strictly between the legal bounds, otherwise the midpoint of the legal range.
     */
    private fun showHeightPicker(
        centimeter: CentimeterInch,
        defaultFt: Int,
        defaultIN: Int
    ) {
        // Skips silently when the fragment has no usable context, for example after it has been
        // detached.
        if (!ContextUtil.isContextExisted(context)) {
            return
        }
        InputHelper.hideSoftInput(activity)
        // The dialog is created once and reused; bounds, default and listener are set anew on each
        // call.
        if (heightPicker == null) {
            heightPicker = NumberUnitPickerDialog(activity)
        }
        if("m"=="f"){
            heightPicker!!.setMaxNumber(CentimeterInch.LegalBritishMaxFTNum)
            heightPicker!!.setMiniNumber(CentimeterInch.LegalBritishMinFTNum)
            if(defaultFt > CentimeterInch.LegalBritishMaxFTNum || defaultFt <CentimeterInch.LegalBritishMinFTNum){
                heightPicker!!.setDefaultValue(((CentimeterInch.LegalBritishMaxNum.minus(CentimeterInch.LegalBritishMinNum)).div(2).plus(CentimeterInch.LegalBritishMinNum)) /12)
            }else{
                heightPicker!!.setDefaultValue(defaultFt.toFloat())
            }
            heightPicker!!.setUpUnitwithRange(
                "Ft",
                "in",
                12,
                false
            )
            heightPicker!!.setRightDefaultValue(defaultIN)
        }else if("m"=="m"){
            heightPicker!!.setMaxNumber(CentimeterInch.LegalMetricMaxNum)
            heightPicker!!.setMiniNumber(CentimeterInch.LegalMetricMinNum)
            if(centimeter.getValueBy("m") > CentimeterInch.LegalMetricMinNum
                && centimeter.getValueBy("m") < CentimeterInch.LegalMetricMaxNum){
                heightPicker!!.setDefaultValue(centimeter.getValueBy("m").toFloat())
            }else{
                heightPicker!!.setDefaultValue(((CentimeterInch.LegalMetricMaxNum.minus(CentimeterInch.LegalMetricMinNum))/2).plus(CentimeterInch.LegalMetricMinNum))
            }
            heightPicker!!.setUpUnitwithRange(
                "cm",
                null,
                0,
                false
            )
        }
        // A fresh listener carries the CentimeterInch instance that the pick updates.
        heightPicker!!.setNumberPickListener(HeightPickListener("m",centimeter))
        heightPicker!!.show()
    }

    /**
     * Opens a two-column weight picker: whole kilograms on the left and a tenths digit on the
     * right.
     */
    fun showWeightPicker( unit: KilogramPound) {
        if (!ContextUtil.isContextExisted(context)) {
            return
        }
        InputHelper.hideSoftInput(activity)
        if (weightPicker == null) {
            weightPicker = NumberUnitPickerDialog(context)
        }
        weightPicker!!.setMaxNumber(KilogramPound.LegalMetricMaxNum)
        weightPicker!!.setMiniNumber(KilogramPound.LegalMetricMinNum)
        // A value that does not parse or equals zero counts as unset, and the midpoint of the
        // legal range is shown instead.
        if(unit.valueMetric.toFloatOrNull()!=null && unit.valueMetric.toFloat()!=0.toFloat()){
            weightPicker!!.setDefaultValue(unit.valueMetric.toFloat())
        }else{
            weightPicker!!.setDefaultValue((KilogramPound.LegalMetricMaxNum.minus(KilogramPound.LegalMetricMinNum)).div(2.toFloat()).plus(KilogramPound.LegalMetricMinNum))
        }
        // Right column with 10 steps; WeightPickListener divides it by 10, so picks of 70 and 5
        // give 70.5 kg.
        weightPicker!!.setUpUnitwithRange(
            ".",
            "kg",
            10,
            false
        )
        weightPicker!!.setNumberPickListener(WeightPickListener(unit))
        weightPicker!!.show()
    }

    private var weightPicker: NumberUnitPickerDialog? = null

    private var heightPicker: NumberUnitPickerDialog? = null

    /**
     * Opens an hours-and-minutes picker for the profile time zone, stored as an offset in seconds,
     * and returns early when no user is signed in.
     */
    fun showTimeZonePicker() {
        if (!ContextUtil.isContextExisted(context)) {
            return
        }
        if (!App.getContext().isUserSignin) {
            return
        }
        InputHelper.hideSoftInput(activity)
        if (timeZonePicker == null) {
            timeZonePicker = NumberPickerDialog(context)
        }
        val hoursArray = DeviceSettingSupportUtil.hoursArray
        val minsArray = DeviceSettingSupportUtil.minsArray
        if (binding?.settings?.user_profile?.time_zone!=null) {
            // Long division truncates toward zero, so −19800 seconds gives −5 hours rather than
            // −6.
            val hoursTimeZone: Long = binding?.settings?.user_profile?.time_zone!! / 60 / 60 // 小时
            val displayHoursTimeZone =
                if (hoursTimeZone.absoluteValue < 10) "0${hoursTimeZone.absoluteValue}"
                else "${hoursTimeZone.absoluteValue}"
            // Builds the signed two-digit label used in hoursArray, so −5 becomes "-05"; a label
            // not in the array falls back to the phone's zone.
            val displayTimeZone = if (hoursTimeZone >= 0) "+${displayHoursTimeZone}" else "-${displayHoursTimeZone}"
            if (hoursArray.contains(displayTimeZone)) {
                timeZonePicker!!.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(displayTimeZone))
            }else {
                setDefaultPhoneTimeZone(hoursArray, minsArray)
            }
            // Minutes come from absolute values, so −19800 leaves (19800 − 18000) / 60 = 30
            // minutes, matched as the string "30" and reset to index 0 when absent.
            val minsTimeZone = ((binding?.settings?.user_profile?.time_zone!!.absoluteValue -
                    hoursTimeZone.absoluteValue * 60 * 60) / 60)//分钟 绝对值
            if (minsArray.contains(minsTimeZone.toString())) {
                timeZonePicker!!.setRightDisplayTimeZoneValue(minsArray, minsArray.indexOf(minsTimeZone.toString()))
            }else{
                timeZonePicker!!.setRightDisplayTimeZoneValue(minsArray, 0)
            }
        }else{
            setDefaultPhoneTimeZone(hoursArray, minsArray)
        }

        timeZonePicker!!.setNumberPickListener(TimeZonePickListener(hoursArray, minsArray))
        timeZonePicker!!.show()
    }

    /**
     * Preselects the phone's own zone: rawOffset in milliseconds divided by 3600000 gives whole
     * hours, dropping any minute part, and the minute column always starts at index 0.
     */
    fun setDefaultPhoneTimeZone(
            hoursArray: Array<String>,
            minsArray: Array<String>
    ) {
        val timeZone = TimeZone.getDefault()
        val hours = timeZone.rawOffset / 3600000
        val displayHoursTimeZone = if (hours.absoluteValue < 10) "0${hours.absoluteValue}"
                                    else "${hours.absoluteValue}"
        val displayTimeZone = if (hours >= 0) "+${displayHoursTimeZone}" else "-${displayHoursTimeZone}"
        if(hoursArray.contains(displayTimeZone))
        {
            timeZonePicker!!.setLeftDisplayTimeZoneValue(hoursArray, hoursArray.indexOf(displayTimeZone))
        }else {
            // A label missing from hoursArray falls back to index 12.
            timeZonePicker!!.setLeftDisplayTimeZoneValue(hoursArray, 12)
        }
        timeZonePicker!!.setRightDisplayTimeZoneValue(minsArray, 0)
    }

    private var timeZonePicker: NumberPickerDialog? = null

    /**
     * The list order fixes the stored codes: index 0 for the female entry, index 1 for the male
     * one; the picked index is written as the gender.
     */
    private fun showGenderChooseDialog(context: Context) {
        val chooseItem = arrayOf<CharSequence>(
            context.resources
                .getString(R.string.gender_female),
            context.resources
                .getString(R.string.gender_male)
        )
        val normalDialogBuilder = AlertDialogBuilder(getContext())
        // Picking the gender that is already stored changes nothing and does not mark the page as
        // edited.
        normalDialogBuilder.setItems(chooseItem) { dialog: DialogInterface, i: Int ->
            if (!(binding?.settings?.user_profile?.gender != null &&
                binding?.settings?.user_profile?.gender ==
                i)) {
                applyChange {
                    applyGender(i,it)
                }
            }
        }
        DialogUtil.adjustDialogGravityCenter(normalDialogBuilder.show())
    }

    /**
     * Birthday is stored in seconds; a null or zero value opens the date dialog on today.
     */
    private fun showDatePicker() {
        val c = Calendar.getInstance()
        if (binding?.settings?.user_profile?.birthday != null) {
            if (binding?.settings?.user_profile?.getBirthdayInSecond()==0L) {
                c.timeInMillis = System.currentTimeMillis()
            } else {
                c.timeInMillis = (binding?.settings?.user_profile?.getBirthdayInSecond()!! * 1000)
            }
        } else {
            c.timeInMillis = System.currentTimeMillis()
        }
        DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                c[Calendar.YEAR] = year
                c[Calendar.MONTH] = month
                c[Calendar.DAY_OF_MONTH] = dayOfMonth
                val birthday = c.timeInMillis
                // Compared in seconds, so picking the stored date again does not mark the page as
                // edited.
                if (!(binding?.settings?.user_profile?.getBirthdayInSecond() == birthday/1000))
                    applyChange{
                        applyBirthday(birthday,it)
                    }
            }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Central path for every edit: the mutation changes user_profile in place, so settings is
     * assigned back to the binding to make it refresh the views, and then the host is told to show
     * the save dot.
     */
    fun applyChange(applyFun:(FragmentHrX2pSettingsBinding)-> Unit){
        binding?.apply {
            applyFun(this)
            settings = settings
            sendEditMsg()
        }
    }

    private fun applyBirthday(birthday:Long,binding:FragmentHrX2pSettingsBinding){
        binding.settings?.user_profile?.setBirthdayInSecond(birthday/1000)
    }

    private fun applyGender(gender:Int,binding:FragmentHrX2pSettingsBinding){
        binding.settings?.user_profile?.gender = gender
    }

    /**
     * Sends the settings file together with the edited settings, so the host has both when it
     * saves.
     */
    private fun sendEditMsg(){
        pageState = UserProfileSettingState.IS_EDIT
        binding?.settings?.let { settings ->
            file?.let {
                sendMessage(R.id.msg_show_save_dot, Pair(it, settings))
            }
        }
    }

    private fun sendDismissEditMsg(){
        pageState = UserProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    /**
     * Asks for confirmation before a full reset, with padding converted from dp so it scales with
     * screen density.
     */
    private fun buildResetDialog() {
        val content = TextView(context).apply {
            setPadding(dip2Px(12F), dip2Px(10F), dip2Px(12F), dip2Px(10F))
            setText(R.string.device_sprint_settings_reset_all_content)
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.device_sprint_settings_reset_all)
        builder.setView(content)
        builder.setPositiveButton(R.string.confirm) { di: DialogInterface, i: Int -> onResetConfirmed(di,i) }
        builder.setNegativeButton(R.string.cancel) { di: DialogInterface, i: Int -> onResetCancelled(di,i) }
        val dialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    /**
     * The loading dialog stays until resetLiveData answers in onResetResult.
     */
    private fun onResetConfirmed(di: DialogInterface, i: Int) {
        runOnMainThread { showLoadingDialog(R.string.loading, true) }
        viewModel.reset()
    }

    private fun onResetCancelled(di: DialogInterface, i: Int) {

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 10 dp at density 1.75 gives
     * 17.5 + 0.5 = 18.
     */
    private fun dip2Px(dp: Float): Int {
        val scale = requireContext().resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    private var dirty = false

    /**
     * Set to IS_EDIT by every applied change and back to NO_EDIT after a successful save.
     */
    var pageState: UserProfileSettingState = UserProfileSettingState.NO_EDIT

    /**
     * Turns a height pick into the stored form, ten times the centimetre value, and applies it
     * only when it differs.
     */
    private inner class HeightPickListener(private val unitName:String,
                                     private val centimeter: CentimeterInch):
            NumberUnitPickerDialog.NumberPickListener{
        @SuppressLint("WrongConstant")
        override fun onNumberPick(integerVale: Float, decimalVale: Float) {
            if(unitName=="f"){
                centimeter.setUpValue(((integerVale.toInt()).times(12).plus(decimalVale)).toInt().toString(),unitName, 3)
            }else {
                centimeter.setUpValue(integerVale.toInt().toString(),unitName, 3)
            }
            val metricValue = centimeter.getValueHalfUpBy("m",3)
            // The stored value is divided as an integer first, so 1755 compares as 175; picking
            // 180 then stores 1800.
            if(!((binding?.settings?.user_profile?.height)!=null && metricValue == (binding?.settings?.user_profile?.height?.div(10)?.toDouble())))
                applyChange{
                    applyHeight(metricValue,it)
                }
        }

        override fun onDialogDismiss() {
        }

        private fun applyHeight(height:Double,binding:FragmentHrX2pSettingsBinding){
            binding.settings?.user_profile?.height = (height*10).toInt()
        }
    }

    /**
     * Combines the whole and tenths columns into kilograms and stores thousandths of that value,
     * so 70.5 becomes 70500; an unchanged weight is ignored.
     */
    private inner class WeightPickListener(private val fun8Weight:KilogramPound):
            NumberUnitPickerDialog.NumberPickListener{
        @SuppressLint("WrongConstant")
        override fun onNumberPick(integerVale: Float, decimalVale: Float) {
            fun8Weight.setUpValueWeight((integerVale.toFloat().plus(decimalVale/10)).toString(),
                "m",3)
            if(!((binding?.settings?.user_profile?.weight)!=null &&
                        binding?.settings?.user_profile?.weight ==
                        (fun8Weight.valueMetric.toDouble().times(1000).toInt())))
                applyChange{
                    applyWeight(fun8Weight,it)
                }
        }

        override fun onDialogDismiss() {

        }
        private fun applyWeight(weight:KilogramPound,binding:FragmentHrX2pSettingsBinding){
            binding.settings?.user_profile?.weight = (weight.valueMetric.toDouble()*1000).toInt()
        }
    }

    /**
     * Applies maximum heart rate or LTHR only when the picked whole number differs from the stored
     * one, which must not be null.
     */
    private inner class HeartRatePickListener(private val type: HeartRateChooseType) :
        NumberUnitPickerDialog.NumberPickListener {
        override fun onNumberPick(integerVale: Float, decimalVale: Float) {
            when(type){
                HeartRateChooseType.HR->{
                }
                HeartRateChooseType.MAX->{
                    if(!(binding?.settings?.user_profile?.MAXHR!! ==integerVale.toInt()))
                        applyChange {
                            applyMaxHeartRate(integerVale,it)
                        }
                }
                HeartRateChooseType.LTHR->{
                    if(!(binding?.settings?.user_profile?.LTHR!! ==integerVale.toInt()))
                        applyChange {
                            applyLTHR(integerVale,it)
                        }
                }
            }
        }

        override fun onDialogDismiss() {
        }

        private fun applyMaxHeartRate(maxHeartRateValue:Float, binding: FragmentHrX2pSettingsBinding){
            binding.settings?.user_profile?.MAXHR = maxHeartRateValue.toInt()
        }

        private fun applyLTHR(lthrValue:Float,binding: FragmentHrX2pSettingsBinding){
            binding.settings?.user_profile?.LTHR = lthrValue.toInt()
        }
    }

    /**
     * Turns a pick into a signed offset in seconds using the same arrays the picker was filled
     * with.
     */
    private inner class TimeZonePickListener(
            private val hoursArray: Array<String>,
            private val minsArray: Array<String>
    ) : NumberPickerDialog.NumberPickListener {

        override fun onNumberPick(number: Float) {
            // The pick is encoded as hours index before the decimal point and minutes index after
            // it, so 5.3 reads index 5 of hoursArray and index 3 of minsArray.
            val timezoneArray = number.toString().split(".")
            val hoursValue = hoursArray[timezoneArray[0].toInt()]
            val minsValue = minsArray[timezoneArray[1].toInt()]

            // Magnitudes are added first and the sign of the hour label applied after, so "-05"
            // and "30" give −(5 × 3600 + 30 × 60) = −19800.
            var timeZone: Long = hoursValue.toLong().absoluteValue * 3600 + minsValue.toLong().absoluteValue * 60
            if (hoursValue.toLong() < 0) timeZone *= -1

            // Applied without comparing to the stored offset, so any pick marks the page as
            // edited.
            applyChange{
                applyTimeZone(timeZone,it)
            }
        }

        override fun onDialogDismiss() {
        }

        private fun applyTimeZone(timeZone:Long ,binding: FragmentHrX2pSettingsBinding){
            binding.settings?.user_profile?.time_zone = timeZone
        }
    }
}
