/*
 * Renders the power-zone settings screen from each emitted UI state. The FTP field shows the value
 * with a "w" suffix, or "--" when it is unset. Seven zone rows each receive a lower and an upper
 * bound, read from the state's min and max lists, through showTrainingZoneRange. The collector
 * holds only the binding and keeps no state between emissions, so every emission pushes fresh
 * values to all eight views.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import im.xingzhe.databinding.FragmentXlinkSettingPowerZoneBinding
import kotlinx.coroutines.flow.FlowCollector
import app.xlink.settings.XLinkSettingUiState

internal class PowerZoneRangeCollector(
    private val binding: FragmentXlinkSettingPowerZoneBinding
) : FlowCollector<XLinkSettingUiState> {
    /**
     * Bounds are read with getOrNull, so short or empty lists give null bounds instead of
     * throwing. For example, five-element lists leave zones 6 and 7 with null values.
     */
    override suspend fun emit(value: XLinkSettingUiState) {
        binding.trainingPowerFtp.setText(
            value.trainingFtp?.let { "${it}w" } ?: "--"
        )
        val maxValues = value.trainingPowerZoneMaxs
        val minValues = value.trainingPowerZoneMins
        // Zone 7 reads index 6 of the min list only. It gets no upper bound and is flagged
        // open-ended, so the max list's index 6 is never used here.
        showTrainingZoneRange(
            binding.tvZ7High,
            binding.tvZ7Low,
            lower = minValues.getOrNull(6),
            upperExclusive = null,
            unit = "W",
            openEnded = true
        )
        // Zones 6 down to 1 pair the min and max at the same index, with zone N using index N-1.
        showTrainingZoneRange(
            binding.tvZ6High,
            binding.tvZ6Low,
            lower = minValues.getOrNull(5),
            upperExclusive = maxValues.getOrNull(5),
            unit = "W"
        )
        showTrainingZoneRange(
            binding.tvZ5High,
            binding.tvZ5Low,
            lower = minValues.getOrNull(4),
            upperExclusive = maxValues.getOrNull(4),
            unit = "W"
        )
        showTrainingZoneRange(
            binding.tvZ4High,
            binding.tvZ4Low,
            lower = minValues.getOrNull(3),
            upperExclusive = maxValues.getOrNull(3),
            unit = "W"
        )
        showTrainingZoneRange(
            binding.tvZ3High,
            binding.tvZ3Low,
            lower = minValues.getOrNull(2),
            upperExclusive = maxValues.getOrNull(2),
            unit = "W"
        )
        showTrainingZoneRange(
            binding.tvZ2High,
            binding.tvZ2Low,
            lower = minValues.getOrNull(1),
            upperExclusive = maxValues.getOrNull(1),
            unit = "W"
        )
        showTrainingZoneRange(
            binding.tvZ1High,
            binding.tvZ1Low,
            lower = minValues.getOrNull(0),
            upperExclusive = maxValues.getOrNull(0),
            unit = "W"
        )
    }

}
