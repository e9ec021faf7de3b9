/*
 * Lets the user view and edit training heart-rate zones: the maximum heart rate, the four zone
 * boundaries and the lower bound of Z1. Each row opens a bottom number picker whose range comes
 * from the current snapshot of the view model's uiState, and the chosen value goes back through
 * the matching view model update method. The fragment keeps no state of its own. It redraws all
 * five zone rows each time uiState emits while the view is at least STARTED.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.text.Html
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingHrZoneBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import kotlinx.coroutines.launch

/**
 * 训练心率区间设置页。
 *
 * 四个界限依次为 Z2、Z3、Z4、Z5 的起始心率。
 */
class XLinkSettingHrZoneFragment : BaseDBFragment<FragmentXlinkSettingHrZoneBinding>(
    R.layout.fragment_xlink_setting_hr_zone
) {
    /**
     * Scoped to the host activity, so every fragment in that activity shares this instance and its
     * state.
     */
    private val viewModel: XLinkSettingViewModel by activityViewModels()

    override fun initView(binding: FragmentXlinkSettingHrZoneBinding) {
        sendMessage(R.id.msg_change_title, getString(R.string.xlink_user_profile_hr_zone))

        binding.rowMaxHr.setOnClickListener { showMaxHrPicker() }
        // Boundary index i is the lower bound of zone i + 2, so the Z5 row edits index 3 and the
        // Z2 row edits index 0.
        binding.rowZ5.setOnClickListener { showBoundaryPicker(3) }
        binding.rowZ4.setOnClickListener { showBoundaryPicker(2) }
        binding.rowZ3.setOnClickListener { showBoundaryPicker(1) }
        binding.rowZ2.setOnClickListener { showBoundaryPicker(0) }
        binding.rowZ1.setOnClickListener { showZ1MinPicker() }
        binding.tvAboutHrZone.setOnClickListener { showAboutDialog() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on return, so
            // the binding is only written while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    binding.tvMaxHrValue.text = state.trainingHrMax?.let { "${it}bpm" } ?: "--"
                    // Both lists run from Z1 at index 0 to Z5 at index 4. getOrNull passes null
                    // for a missing zone instead of throwing on a short or empty list.
                    val maxList = state.trainingHrZoneMaxs
                    val minList = state.trainingHrZoneMins
                    showTrainingZoneRange(
                        binding.tvZ5High,
                        binding.tvZ5Low,
                        minList.getOrNull(4),
                        maxList.getOrNull(4),
                        "bpm"
                    )
                    showTrainingZoneRange(
                        binding.tvZ4High,
                        binding.tvZ4Low,
                        minList.getOrNull(3),
                        maxList.getOrNull(3),
                        "bpm"
                    )
                    showTrainingZoneRange(
                        binding.tvZ3High,
                        binding.tvZ3Low,
                        minList.getOrNull(2),
                        maxList.getOrNull(2),
                        "bpm"
                    )
                    showTrainingZoneRange(
                        binding.tvZ2High,
                        binding.tvZ2Low,
                        minList.getOrNull(1),
                        maxList.getOrNull(1),
                        "bpm"
                    )
                    showTrainingZoneRange(
                        binding.tvZ1High,
                        binding.tvZ1Low,
                        minList.getOrNull(0),
                        maxList.getOrNull(0),
                        "bpm"
                    )
                }
            }
        }
    }

    private fun showAboutDialog() {
        // Legacy mode turns the HTML markup in the string resource into styled text for the dialog
        // body.
        val richText = Html.fromHtml(
            getString(R.string.mine_section_setting_hr_about_zone),
            Html.FROM_HTML_MODE_LEGACY
        )
        DialogXUtils.showBottomConfirmDialog(
            getString(R.string.xlink_training_hr_zone_about_title),
            richText,
            { false },
            { false }
        )
    }

    private fun showMaxHrPicker() {
        // Falls back to 185 when no maximum is set. The clamp keeps the starting value inside the
        // picker's 100–255 range, so a stored 90 opens at 100.
        val current = viewModel.uiState.value.trainingHrMax ?: 185
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.mine_section_setting_hr_max),
            minInteger = 100,
            maxInteger = 255,
            defaultInteger = current.coerceIn(100, 255),
            onPick = { value, _ -> viewModel.updateTrainingHrMax(value) },
            activity = activity
        )
    }

    private fun showBoundaryPicker(boundaryIndex: Int) {
        val state = viewModel.uiState.value
        // Prefers Z5's upper bound over trainingHrMax as the ceiling. If neither exists, no picker
        // opens.
        val hrMax = state.trainingHrZoneMaxs.lastOrNull() ?: state.trainingHrMax ?: return
        val boundaries = state.trainingHrBoundaries
        // Without exactly four boundaries and five zones, the neighbour lookups below would be out
        // of range, so nothing opens.
        if (boundaries.size != 4 || boundaryIndex !in 0..3) return
        val mins = state.trainingHrZoneMins
        val maxs = state.trainingHrZoneMaxs
        if (mins.size != 5 || maxs.size != 5) return
        val boundary = boundaries[boundaryIndex]
        // Keeps the new boundary strictly above the lower zone's minimum and strictly below the
        // upper zone's maximum, so neither neighbour collapses. For example, mins[1]=130,
        // maxs[2]=160 and hrMax 190 give a range of 131..159.
        val lowerMin = (mins[boundaryIndex] + 1).coerceIn(0, hrMax)
        val upperMax = (maxs[boundaryIndex + 1] - 1).coerceIn(0, hrMax)
        // Neighbours with no room left, such as 150 and 149, leave no valid value, so no dialog is
        // shown.
        if (lowerMin > upperMax) return
        val safeUpperMax = upperMax.coerceAtLeast(lowerMin)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(
                R.string.xlink_training_hr_zone_edit_low_title,
                boundaryIndex + 2
            ),
            minInteger = lowerMin,
            maxInteger = safeUpperMax,
            defaultInteger = boundary.coerceIn(lowerMin, safeUpperMax),
            onPick = { value, _ -> viewModel.updateTrainingHrBoundary(boundaryIndex, value) },
            activity = activity
        )
    }

    private fun showZ1MinPicker() {
        val state = viewModel.uiState.value
        // Requires a maximum heart rate and a first boundary. Z1's upper limit is one below Z2's
        // start, floored at 1, so a boundary of 120 allows up to 119.
        if (state.trainingHrMax == null) return
        val z1Max = state.trainingHrBoundaries.getOrNull(0) ?: return
        // A missing Z1 minimum defaults to 1 and is then clamped up to the view model's minimum
        // bpm.
        val z1Min = state.trainingHrZoneMins.getOrNull(0) ?: 1
        val max = (z1Max - 1).coerceAtLeast(1)
        DialogXUtils.showBottomNumberUnitPickerDialog(
            title = getString(R.string.xlink_training_hr_zone_edit_z1_min_title),
            minInteger = viewModel.trainingHrMinimumBpm(),
            maxInteger = max,
            defaultInteger = z1Min.coerceIn(viewModel.trainingHrMinimumBpm(), max),
            onPick = { value, _ -> viewModel.updateTrainingHrZ1Min(value) },
            activity = activity
        )
    }
}
