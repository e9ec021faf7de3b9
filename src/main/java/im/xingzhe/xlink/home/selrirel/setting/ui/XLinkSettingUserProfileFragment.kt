/*
 * Shows and edits a rider's personal settings on one screen, backed by the activity-scoped
 * XLinkSettingViewModel. Taps on a row open a picker that reads the current value from
 * uiState.value, clamps it into the picker's range and passes the chosen value to one of the view
 * model's update methods. While the view is at least STARTED, each uiState emission rewrites every
 * value label, row visibility and alert switch, so the screen follows the view model rather than
 * the pickers. The feature config's useLegacySetting flag decides whether age or birthday is
 * edited, which gender options are shown and whether speed is read as km/h or cm/s.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.app.DatePickerDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingUserProfileBinding
import im.xingzhe.databinding.unit.UnitValue
import im.xingzhe.databinding.utils.DateFormatUtils
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.setting.XLinkSetiingConstants
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

class XLinkSettingUserProfileFragment : BaseDBFragment<FragmentXlinkSettingUserProfileBinding>(
    R.layout.fragment_xlink_setting_user_profile
) {

    /**
     * activityViewModels scopes the view model to the hosting activity, so the power-zone and
     * HR-zone screens reached from here share this same instance and state.
     */
    private val viewModel: XLinkSettingViewModel by activityViewModels()

    override fun initView(binding: FragmentXlinkSettingUserProfileBinding) {
        sendMessage(R.id.msg_change_title, getString(R.string.device_common_profile_personal))

        binding.rowGender.setOnClickListener { showGenderPicker() }
        binding.rowHeight.setOnClickListener { showHeightPicker() }
        binding.rowWeight.setOnClickListener { showWeightPicker() }
        binding.rowBirthday.setOnClickListener { showBirthdayPicker() }
        binding.rowAge.setOnClickListener { showAgePicker() }
        binding.rowHrAlertValue.setOnClickListener { showHrAlertPicker() }
        binding.rowMaxHr.setOnClickListener { showMaxHrPicker() }
        binding.rowLthr.setOnClickListener { showLthrPicker() }
        binding.rowFtp.setOnClickListener { showFtpPicker() }
        binding.rowPowerZone.setOnClickListener { openPowerZoneSettings() }
        binding.rowHrZone.setOnClickListener { openHrZoneSettings() }
        binding.rowSpeedAlertValue.setOnClickListener { showSpeedAlertPicker() }
        binding.rowTimezone.setOnClickListener { showTimezonePicker() }

        // repeatOnLifecycle cancels the collection when the view drops below STARTED and starts a
        // new one when it returns, so no UI is touched while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        val isLegacy = state.featureConfig.useLegacySetting
                        binding.rowAge.isVisible = isLegacy
                        binding.rowBirthday.isVisible = !isLegacy && state.featureConfig.supportUserProfile
                        // A training profile replaces the single FTP, LTHR and max-HR rows with
                        // the power-zone and HR-zone entries, so the two groups are never visible
                        // together.
                        val hasTraining = state.hasTrainingProfile
                        binding.rowPowerZone.isVisible = hasTraining
                        binding.rowHrZone.isVisible = hasTraining
                        binding.rowFtp.isVisible = !hasTraining
                        binding.rowLthr.isVisible = !hasTraining
                        binding.rowMaxHr.isVisible = !hasTraining

                        // A null or non-positive alert value counts as off, so zero is how the
                        // alert is stored as disabled.
                        val hrAlertEnabled = (state.userHrAlert ?: 0) > 0
                        // The listener is cleared before isChecked is set, so the programmatic
                        // change doesn't call back into the view model and start an update loop.
                        binding.switchHrAlert.setOnCheckedChangeListener(null)
                        binding.switchHrAlert.isChecked = hrAlertEnabled
                        binding.rowHrAlertSwitch.isVisible = true
                        binding.rowHrAlertValue.isVisible = hrAlertEnabled
                        // The listener is rebuilt on each emission so it sees the newest state;
                        // switching on with no stored value writes a starting value of 150, while
                        // an existing positive value is kept.
                        binding.switchHrAlert.setOnCheckedChangeListener { _, isChecked ->
                            if (!isChecked) {
                                viewModel.updateUserHrAlert(0)
                            } else if ((state.userHrAlert ?: 0) <= 0) {
                                viewModel.updateUserHrAlert(150)
                            }
                        }

                        // Same on/off scheme as the heart-rate alert: the speed alert counts as
                        // enabled only when the stored value is positive.
                        val speedAlertEnabled = (state.userSpeedAlertCmS ?: 0) > 0
                        binding.switchSpeedAlert.setOnCheckedChangeListener(null)
                        binding.switchSpeedAlert.isChecked = speedAlertEnabled
                        binding.rowSpeedAlertSwitch.isVisible = true
                        binding.rowSpeedAlertValue.isVisible = speedAlertEnabled
                        // Switching on with nothing stored sends 30 through
                        // updateUserSpeedAlertKmH; switching off sends 0.
                        binding.switchSpeedAlert.setOnCheckedChangeListener { _, isChecked ->
                            if (!isChecked) {
                                viewModel.updateUserSpeedAlertKmH(0)
                            } else if ((state.userSpeedAlertCmS ?: 0) <= 0) {
                                viewModel.updateUserSpeedAlertKmH(30)
                            }
                        }

                        // Labels come from a resource chosen per legacy flag; a null gender or a
                        // null resource id both fall through to "--".
                        binding.tvGenderValue.text = state.userGender?.let {
                            XLinkSetiingConstants.genderLabelResId(it, state.featureConfig.useLegacySetting)
                        }?.let { getString(it) } ?: "--"

                        binding.tvHeightValue.text = state.userHeight?.let { "$it cm" } ?: "--"
                        // Weight is held in grams and shown with one decimal, e.g. 72500 becomes
                        // "72.5 kg".
                        binding.tvWeightValue.text = state.userWeight?.let { "%.1f kg".format(it / 1000.0) } ?: "--"
                        binding.tvBirthdayValue.text =
                            state.userBirthday?.let { DateFormatUtils.format(it, 1) } ?: "--"
                        binding.tvAgeValue.text = state.userAge?.toString() ?: "--"
                        binding.tvHrAlertValue.text = state.userHrAlert?.takeIf { it > 0 }?.toString() ?: "--"
                        binding.tvHrAlertValue.text =
                            if (hrAlertEnabled) state.userHrAlert?.let { "$it bpm" } ?: "--" else ""
                        binding.tvMaxHrValue.text = state.userMaxHr?.toString() ?: "--"
                        binding.tvLthrValue.text = state.userLthr?.toString() ?: "--"
                        binding.tvFtpValue.text = state.userFtp?.toString() ?: "--"
                        binding.tvPowerZoneValue.text =
                            if (hasTraining) state.trainingFtp?.let { "$it w" } ?: "--" else ""
                        binding.tvHrZoneValue.text =
                            if (hasTraining) state.trainingHrMax?.let { "$it bpm" } ?: "--" else ""
                        // Legacy state already holds km/h; otherwise the stored cm/s value is
                        // converted first, e.g. 833 cm/s is about 29.99 km/h and is shown as "30
                        // km/h".
                        binding.tvSpeedAlertValue.text = state.userSpeedAlertCmS?.takeIf { it > 0 }?.let {
                            val speedKmh = if (state.featureConfig.useLegacySetting) {
                                it.toDouble()
                            } else {
                                UnitValue.convertcmS2Kmh(it.toString()).toDouble()
                            }
                            "${speedKmh.roundToInt()} km/h"
                        } ?: "--"
                        binding.tvTimezoneValue.text =
                            state.userTimezoneSeconds?.let { formatGmtOffset(it) } ?: "--"
                    }
                }
            }
        }
    }

    /**
     * Shared helper for whole-number pickers; the current value is clamped so a stored value
     * outside the range still opens at the nearest bound, e.g. a max HR of 90 opens at 100.
     */
    private fun showNumberPicker(
        title: String,
        min: Int,
        max: Int,
        current: Int,
        onSet: (Int) -> Unit
    ) {
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = title,
            minInteger = min,
            maxInteger = max,
            defaultInteger = current.coerceIn(min, max),
            onPick = { number, _ ->
                onSet(number)
            },
            activity = activity
        )
    }

    private fun showGenderPicker() {
        val state = viewModel.uiState.value
        val options = XLinkSetiingConstants.genderOptions(state.featureConfig.useLegacySetting)
        val labels = options.map { getString(it.labelResId) }
        // A null gender is matched as -1; if no option matches, indexOfFirst returns -1 and the
        // picker opens at the first option.
        val selectedIndex = options.indexOfFirst { it.value == (state.userGender ?: -1) }.coerceAtLeast(0)
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.device_sprint_settings_personal_gender),
            options = labels,
            selectedIndex = selectedIndex,
            activity = activity,
            onSelected = { positiveInt ->
                options.getOrNull(positiveInt)?.value?.let { viewModel.updateUserGender(it) }
            }
        )
    }

    private fun showHeightPicker() {
        // With no stored height the picker opens at 170, and any stored value is clamped to
        // 50..230.
        val currentHeight = viewModel.uiState.value.userHeight ?: 170
        val current = currentHeight.coerceIn(50, 230)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.mine_profile_label_height),
            minInteger = 50,
            maxInteger = 230,
            defaultInteger = current,
            activity = activity,
            onPick = { number, _ ->
                viewModel.updateUserHeight(number * 10)
            }
        )
    }

    private fun showWeightPicker() {
        // Grams are clamped to 30000..200000 and turned into kilograms, then split into whole and
        // tenth parts, e.g. 72500 gives 72 and 5.
        val current = (viewModel.uiState.value.userWeight ?: 65000).coerceIn(30000, 200000) / 1000.0
        val currentInt = current.toInt().coerceIn(30, 200)
        val currentDecimal = (((current - currentInt) * 10).roundToInt()).coerceIn(0, 9)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.mine_profile_label_weight),
            minInteger = 30,
            maxInteger = 200,
            defaultInteger = currentInt,
            minDecimal = 0,
            maxDecimal = 9,
            defaultDecimal = currentDecimal,
            activity = activity,
            onPick = { intPart, decimalPart ->
                val value = intPart + decimalPart / 10.0
                viewModel.updateUserWeight((value * 1000).roundToInt())
            }
        )
    }

    private fun showBirthdayPicker() {
        val state = viewModel.uiState.value
        // Birthday editing is only for non-legacy settings; legacy devices use the age picker, so
        // this returns without showing a dialog.
        if (state.featureConfig.useLegacySetting) return
        val calendar = Calendar.getInstance().apply {
            // The dialog starts at the stored birthday, or at today when the value is null or not
            // positive.
            timeInMillis = viewModel.uiState.value.userBirthday?.takeIf { it > 0 } ?: System.currentTimeMillis()
        }
        DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                // DatePickerDialog months are zero-based, the same as Calendar.MONTH, so the value
                // is stored as given; the hour and minute from the seed time are kept.
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                viewModel.updateUserBirthday(calendar.timeInMillis)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showAgePicker() {
        // Age is only edited on legacy devices, which is the reverse of the birthday rule.
        if (!viewModel.uiState.value.featureConfig.useLegacySetting) return
        val values = (12..90).map { it.toString() }
        // Option index equals age minus 12, e.g. age 30 selects index 18; ages outside 12..90 open
        // at the nearest end.
        val defaultIndex = ((viewModel.uiState.value.userAge ?: 30) - 12).coerceIn(0, values.lastIndex)
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.device_sprint_settings_personal_age),
            options = values,
            selectedIndex = defaultIndex,
            activity = activity,
            onSelected = { positiveInt ->
                viewModel.updateUserAge(positiveInt + 12)
            }
        )
    }

    private fun showHrAlertPicker() {
        // Heart-rate alert is picked in whole bpm from 60 to 255, starting at 150 when nothing is
        // stored.
        showNumberPicker(
            title = getString(R.string.device_sprint_settings_personal_hr_threshold),
            min = 60,
            max = 255,
            current = viewModel.uiState.value.userHrAlert ?: 150,
            onSet = { viewModel.updateUserHrAlert(it) }
        )
    }

    private fun showMaxHrPicker() {
        // Max HR ranges from 100 to 255 and starts at 185 when unset.
        showNumberPicker(
            title = getString(R.string.device_sprint_settings_personal_mhr),
            min = 100,
            max = 255,
            current = viewModel.uiState.value.userMaxHr ?: 185,
            onSet = { viewModel.updateUserMaxHr(it) }
        )
    }

    private fun showLthrPicker() {
        // LTHR shares the 60..255 range and starts at 160 when unset.
        showNumberPicker(
            title = getString(R.string.device_sprint_settings_personal_lthr),
            min = 60,
            max = 255,
            current = viewModel.uiState.value.userLthr ?: 160,
            onSet = { viewModel.updateUserLthr(it) }
        )
    }

    private fun showFtpPicker() {
        // FTP ranges from 50 to 500 and starts at 160 when unset.
        showNumberPicker(
            title = getString(R.string.device_sprint_settings_personal_ftp),
            min = 50,
            max = 500,
            current = viewModel.uiState.value.userFtp ?: 160,
            onSet = { viewModel.updateUserFtp(it) }
        )
    }

    private fun openPowerZoneSettings() {
        // Both zone screens are reached through navigation actions and use the same
        // activity-scoped view model.
        findNavController().navigate(R.id.action_xlinkSettingUserProfileFragment_to_xlinkSettingPowerZoneFragment)
    }

    private fun openHrZoneSettings() {
        findNavController().navigate(R.id.action_xlinkSettingUserProfileFragment_to_xlinkSettingHrZoneFragment)
    }

    private fun showSpeedAlertPicker() {
        // The picker works in km/h, so a non-legacy cm/s value is converted first; the fallbacks,
        // 30 for legacy and 833 cm/s otherwise, both come to about 30 km/h.
        val currentKmH = viewModel.uiState.value.let { state ->
            if (state.featureConfig.useLegacySetting) {
                (state.userSpeedAlertCmS ?: 30).toDouble()
            } else {
                UnitValue.convertcmS2Kmh((state.userSpeedAlertCmS ?: 833).toString()).toDouble()
            }
        }
        val currentInt = currentKmH.toInt()
        // The tenths digit is taken from the fractional part, e.g. 29.99 gives 29 and 10, which is
        // clamped to 9.
        val currentDecimal = ((currentKmH - currentInt) * 10).roundToInt().coerceIn(0, 9)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.device_sprint_settings_personal_speed_threshold),
            minInteger = 15,
            maxInteger = 100,
            defaultInteger = currentInt.coerceIn(15, 100),
            minDecimal = 0,
            maxDecimal = 9,
            defaultDecimal = currentDecimal,
            activity = activity,
            onPick = { intPart, decimalPart ->
                val kmH = intPart + decimalPart / 10.0
                viewModel.updateUserSpeedAlertKmH(kmH.roundToInt())
            }
        )
    }

    private fun showTimezonePicker() {
        val currentSeconds = viewModel.uiState.value.userTimezoneSeconds ?: 0L
        // Builds 27 hour labels from GMT-12 to GMT+14; label index equals hour plus 12.
        val hours = (-12..14).map { value ->
            val sign = if (value >= 0) "+" else "-"
            val absHour = abs(value)
            "GMT$sign${String.format("%02d", absHour)}"
        }
        val minutes = listOf("00", "30")
        // The hour is found by integer division, which truncates toward zero, e.g. -19800 s
        // (-5:30) gives -5, and the minute column comes from the absolute remainder, here 30.
        val currentHour = (roundToHalfHour(currentSeconds) / 3600L).toInt().coerceIn(-12, 14)
        val currentMinute = ((abs(roundToHalfHour(currentSeconds)) % 3600L) / 60L).toInt()
        // Offset -5:30 opens at hour index 7 ("GMT-05") and minute index 1 ("30").
        val defaultIndexHour = (currentHour + 12).coerceIn(0, hours.lastIndex)
        val defaultIndexMinute = if (currentMinute >= 30) 1 else 0
        DialogXUtils.showBottomTwoColumnPickerDialog(
            title = getString(R.string.device_sprint_settings_sync_time_zone),
            leftValues = hours,
            rightValues = minutes,
            defaultLeft = defaultIndexHour,
            defaultRight = defaultIndexMinute,
            activity = activity,
            onPick = { index1, index2 ->
                val hour = index1 - 12
                val minute = if (index2 == 1) 30 else 0
                val totalSeconds = hour * 3600L + if (hour >= 0) {
                    minute * 60L
                } else {
                    -minute * 60L
                }
                viewModel.updateUserTimezoneSeconds(totalSeconds.toLong())
            }
        )
    }

    private fun isNullOrZero(value: Int?): Boolean = (value ?: 0) == 0

    // Truncates an offset in seconds to a whole multiple of 30 minutes
    private fun roundToHalfHour(seconds: Long): Long = (seconds / 1800L) * 1800L

    /**
     * Formats an offset in seconds as signed hours and minutes from its absolute value, e.g.
     * -19800 becomes "GMT-05:30" and 0 becomes "GMT+00:00".
     */
    private fun formatGmtOffset(seconds: Long): String {
        val sign = if (seconds >= 0) "+" else "-"
        val totalSeconds = abs(seconds)
        val hours = totalSeconds / 3600L
        val minutes = (totalSeconds % 3600L) / 60L
        return "GMT$sign${String.format("%02d", hours)}:${String.format("%02d", minutes)}"
    }
}
