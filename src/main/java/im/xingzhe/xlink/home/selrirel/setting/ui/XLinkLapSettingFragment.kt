/*
 * Lets the user edit lap recording: a switch, a mode row and a condition row are redrawn from the
 * shared view model's uiState, and bottom single-choice pickers choose the mode, a distance or a
 * time. Each user action only calls an update method on the view model, and the screen changes
 * when the next state is collected. Distances are stored in meters and times in seconds, while
 * pickers and labels use km and minutes. With the legacy setting on, both rows are hidden and the
 * pickers return early.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.view.View
import android.widget.CompoundButton

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkLapSettingBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.setting.XLinkSetiingConstants
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel

import kotlinx.coroutines.launch

class XLinkLapSettingFragment :
    BaseDBFragment<FragmentXlinkLapSettingBinding>(R.layout.fragment_xlink_lap_setting) {

    /**
     * Scoped to the activity, so state is shared with whatever else uses this view model there.
     */
    private val viewModel by activityViewModels<XLinkSettingViewModel>()
    /**
     * value is the stored lapMode, and the list position is the picker index sent back by
     * onSelected.
     */
    private val lapModes = listOf(
        XLinkSetiingConstants.OptionInt(1, R.string.st_use_location_lap),
        XLinkSetiingConstants.OptionInt(2, R.string.st_use_distance_lap),
        XLinkSetiingConstants.OptionInt(3, R.string.st_use_time_lap)
    )

    // Distances in km: 0.1 .. 0.9, then 1 .. 20
    private val lapDistances = buildList {
        // Built with float division like the lookup in showDistancePicker, so 300 m gives 300 /
        // 1000f, which equals 3 / 10f and is found by ==.
        for (i in 1..9) add(i / 10f)
        for (i in 1..20) add(i.toFloat())
    }

    // Durations in minutes
    private val lapTimes = (5..180 step 5).toList()

    override fun initView(binding: FragmentXlinkLapSettingBinding) {
        sendMessage(R.id.msg_change_title, getString(R.string.st_record_lap))
        binding.lapSwitch.setOnCheckedChangeListener(::onLapEnabledChanged)
        binding.rowLapMode.setOnClickListener(::onLapModeClick)
        binding.rowLapCondition.setOnClickListener(::onLapValueClick)

        // Collection runs only while the view is at least STARTED and restarts on each return to
        // STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    val legacy = state.featureConfig.useLegacySetting
                    // A null lapMode counts as 0, which means laps are off.
                    val lapMode = state.lapMode ?: 0
                    val lapEnabled = lapMode != 0
                    // Detach the listener so the programmatic update does not echo back to the view model
                    binding.lapSwitch.setOnCheckedChangeListener(null)
                    binding.lapSwitch.isChecked = lapEnabled
                    binding.lapSwitch.setOnCheckedChangeListener(::onLapEnabledChanged)
                    binding.rowLapMode.isVisible = lapEnabled && !legacy
                    // Location laps (mode 1) take no value, so the condition row stays hidden.
                    binding.rowLapCondition.isVisible = lapEnabled && lapMode != 1 && !legacy
                    val modeTextRes = XLinkSetiingConstants.lapModeLabelResId(lapMode, legacy)
                    binding.lapModeValueText.text = modeTextRes?.let(::getString) ?: "--"
                    binding.lapConditionValueText.text = when (lapMode) {
                        2 -> formatDistance(state.lapValue)
                        3 -> formatLapTime(state.lapValue)
                        else -> "--"
                    }
                }
            }
        }
    }

    /**
     * Only reports the change; the switch and rows are redrawn from the resulting state.
     */
    private fun onLapEnabledChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.updateLapEnabled(isChecked)
    }

    private fun onLapModeClick(view: View) {
        showLapModePicker()
    }

    private fun onLapValueClick(view: View) {
        showLapValuePicker()
    }

    private fun showLapValuePicker() {
        val state = viewModel.uiState.value
        // Repeats the rule that hides the rows in legacy mode.
        if (state.featureConfig.useLegacySetting) return
        when (state.lapMode ?: 0) {
            2 -> showDistancePicker(state.lapValue)
            3 -> showTimePicker(state.lapValue)
        }
    }

    // current is the lap distance in meters
    private fun showDistancePicker(current: Int?) {
        // Null or non-positive meters default to 5000. A value not in the list, such as 2500 m
        // (2.5 km), falls back to 5 km, which is index 13.
        val currentKm = (current?.takeIf { it > 0 } ?: 5000) / 1000f
        val selectedIndex = lapDistances.indexOfFirst { it == currentKm }
            .takeIf { it >= 0 }
            ?: lapDistances.indexOf(5f).coerceAtLeast(0)
        val labels = lapDistances.map { if (it < 1f) "%.1f km".format(it) else "%.0f km".format(it) }
        DialogXUtils.showBottomSingleChoiceDialog(
            "",
            labels,
            selectedIndex.coerceIn(0, labels.lastIndex),
            activity = activity,
            onSelected = ::onDistanceSelected
        )
    }

    private fun onDistanceSelected(index: Int) {
        val distanceKm = lapDistances.getOrNull(index) ?: return
        // Back to meters, truncated by toInt: index 9 (1 km) sends 1000.
        viewModel.updateLapValue((distanceKm * 1000).toInt())
    }

    private fun formatDistance(value: Int?): String {
        // Null or non-positive shows 5 km, the same default the picker preselects.
        val km = (value?.takeIf { it > 0 } ?: 5000).coerceAtLeast(0) / 1000.0
        return if (km < 1.0) "%.1f km".format(km) else "%.0f km".format(km)
    }

    private fun showLapModePicker() {
        val state = viewModel.uiState.value
        if (state.featureConfig.useLegacySetting) return
        // With no mode yet, the distance mode is preselected. An unknown mode falls to index 0.
        val currentMode = state.lapMode ?: 2
        val selectedIndex = lapModes.indexOfFirst { it.value == currentMode }.coerceAtLeast(0)
        val labels = lapModes.map { getString(it.labelResId) }
        DialogXUtils.showBottomSingleChoiceDialog(
            "",
            labels,
            selectedIndex,
            activity = activity,
            onSelected = ::onLapModeSelected
        )
    }

    private fun onLapModeSelected(index: Int) {
        val lapMode = lapModes.getOrNull(index)?.value ?: return
        viewModel.updateLapMode(lapMode)
    }

    // current is the lap duration in seconds
    private fun showTimePicker(current: Int?) {
        // Seconds become whole minutes clamped to 5..180. For example, 450 s gives 7 min, which is
        // not a 5-minute step, so 30 min (index 5) is preselected; 20000 s gives 333, clamped to
        // 180.
        val currentMinutes = ((current?.takeIf { it > 0 } ?: 30 * 60) / 60).coerceIn(5, 180)
        val selectedIndex = lapTimes.indexOfFirst { it == currentMinutes }
            .takeIf { it >= 0 }
            ?: lapTimes.indexOf(30).coerceAtLeast(0)
        val labels = lapTimes.map(::formatDuration)
        DialogXUtils.showBottomSingleChoiceDialog(
            "",
            labels,
            selectedIndex.coerceIn(0, labels.lastIndex),
            activity = activity,
            onSelected = ::onTimeSelected
        )
    }

    private fun onTimeSelected(index: Int) {
        val minutes = lapTimes.getOrNull(index) ?: return
        // Minutes are stored as seconds: index 0 (5 min) sends 300.
        viewModel.updateLapValue(minutes * 60)
    }

    private fun formatLapTime(value: Int?): String {
        val seconds = (value?.takeIf { it > 0 } ?: 30 * 60).coerceAtLeast(0)
        // The same clamp as the picker, so a stored value outside 5..180 minutes shows the nearest
        // end label.
        val minutes = (seconds / 60).coerceIn(5, 180)
        return formatDuration(minutes)
    }

    private fun formatDuration(minutes: Int): String {
        val safeMinutes = minutes.coerceAtLeast(0)
        // Up to an hour stays in minutes ("60 min"). Longer values split into hours: 90 gives "1h
        // 30min", 65 gives "1h 05min", 120 gives "2h".
        if (safeMinutes <= 60) return "$safeMinutes min"
        val hours = safeMinutes / 60
        val remainingMinutes = safeMinutes % 60
        return if (remainingMinutes == 0) "${hours}h" else "${hours}h ${"%02d".format(remainingMinutes)}min"
    }
}
