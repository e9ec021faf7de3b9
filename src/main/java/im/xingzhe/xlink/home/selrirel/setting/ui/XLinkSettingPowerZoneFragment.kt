/*
 * Hosts the power-zone settings screen. Taps open number pickers, and picked values go to the
 * activity-scoped view model through updateTrainingFtp or updateTrainingPowerBoundary. The screen
 * redraws from the view model's uiState through PowerZoneRangeCollector while the view is at least
 * STARTED. The pickers read uiState.value at tap time, so they always start from the latest state
 * and the fragment caches no values.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.text.Html
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingPowerZoneBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class XLinkSettingPowerZoneFragment :
    BaseDBFragment<FragmentXlinkSettingPowerZoneBinding>(R.layout.fragment_xlink_setting_power_zone) {

    /**
     * Scoped to the activity, so this fragment shares one view model instance with the host
     * activity.
     */
    private val viewModel by activityViewModels<XLinkSettingViewModel>()

    override fun initView(binding: FragmentXlinkSettingPowerZoneBinding) {
        sendMessage(R.id.msg_change_title, getString(R.string.xlink_user_profile_power_zone))

        binding.trainingPowerZoneLayout.setOnClickListener {
            showMaxPowerPicker()
        }
        // Rows P6 to P1 map to boundary indices 5 to 0, and the zone 1 description also edits
        // index 0.
        binding.trainingPowerP6.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 5)
        }
        binding.trainingPowerP5.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 4)
        }
        binding.trainingPowerP4.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 3)
        }
        binding.trainingPowerP3.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 2)
        }
        binding.trainingPowerP2.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 1)
        }
        binding.trainingPowerP1.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 0)
        }
        binding.trainingPowerZ1Desc.setOnClickListener {
            editZoneBoundary(zoneLowerIndex = 0)
        }
        binding.trainingPowerAbout.setOnClickListener {
            showPowerZoneAbout()
        }

        // repeatOnLifecycle cancels collection when the view drops below STARTED. It restarts
        // collection with a new collector on the next start, so no view updates run while the view
        // is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(PowerZoneRangeCollector(binding))
            }
        }
    }

    private fun showPowerZoneAbout() {
        DialogXUtils.showBottomConfirmDialog(
            getString(R.string.xlink_training_power_zone_about_title),
            Html.fromHtml(
                getString(R.string.mine_section_setting_power_about_zone),
                Html.FROM_HTML_MODE_LEGACY
            ),
            { false },
            { false }
        )
    }

    /**
     * Opens a picker for boundary zoneLowerIndex, titled as the low end of zone zoneLowerIndex+2.
     * It returns silently unless the FTP is set, there are six boundaries, the index is in range,
     * and both zone lists have seven entries.
     */
    private fun editZoneBoundary(zoneLowerIndex: Int) {
        val state = viewModel.uiState.value
        val ftp = state.trainingFtp ?: return
        val boundaries = state.trainingPowerBoundaries
        if (boundaries.size != 6 || zoneLowerIndex !in boundaries.indices) return

        val minValues = state.trainingPowerZoneMins
        val maxValues = state.trainingPowerZoneMaxs
        if (minValues.size != 7 || maxValues.size != 7) return

        val currentBoundary = boundaries[zoneLowerIndex]
        // A boundary can go no higher than three times the FTP
        val upperLimit = (ftp * 3.0).roundToInt()
            .coerceAtLeast(ftp)
        val currentMinValue = minValues[zoneLowerIndex]
        // A null max for the next zone falls back to upperLimit. For example, with FTP 200,
        // minValues[2]=150 and maxValues[3]=210, the picker spans 151 to 209.
        val currentMaxValue = maxValues[zoneLowerIndex + 1] ?: upperLimit
        val minValue = (currentMinValue + 1).coerceAtLeast(0)
        val maxValue = (currentMaxValue - 1).coerceAtMost(upperLimit).coerceAtLeast(0)
        // An empty range, such as neighbouring bounds of 150 and 151 giving 151 to 150, opens no
        // dialog.
        if (minValue > maxValue) return
        val pickerMaxValue = maxValue.coerceAtLeast(minValue)

        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.xlink_training_power_zone_edit_low_title, zoneLowerIndex + 2),
            minInteger = minValue,
            maxInteger = pickerMaxValue,
            defaultInteger = currentBoundary.coerceIn(minValue, pickerMaxValue),
            onPick = { value, _ ->
                viewModel.updateTrainingPowerBoundary(zoneLowerIndex, value)
            },
            activity = activity
        )
    }

    private fun showMaxPowerPicker() {
        // Falls back to 160 when no FTP is set. The picker allows 50 to 500, and the starting
        // value is clamped into that range.
        val currentValue = (viewModel.uiState.value.trainingFtp ?: 160)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.mine_section_setting_power_max_value),
            minInteger = 50,
            maxInteger = 500,
            defaultInteger = currentValue.coerceIn(50, 500),
            onPick = { value, _ ->
                viewModel.updateTrainingFtp(value)
            },
            activity = activity
        )
    }
}
