/*
 * Shows the device's settings page: one row per setting, each with its current value, plus reset
 * actions. Rows are shown or hidden by the feature config in the view model's UI state. The
 * fragment observes that state to set row visibility and value labels. Tapping a row either
 * navigates to a sub-page or opens a bottom dialog, which reads the state's current value for its
 * preselection and passes the user's choice back to the view model. The fragment keeps no setting
 * values of its own.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingEntryBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.device.ancs.XLinkAncsNotificationSettingActivity
import im.xingzhe.xlink.home.selrirel.setting.LanguageUiModel
import im.xingzhe.xlink.home.selrirel.setting.XLinkSetiingConstants
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import kotlinx.coroutines.launch

/**
 * X-Link settings entry page.
 */
class XLinkSettingEntryFragment :
    BaseDBFragment<FragmentXlinkSettingEntryBinding>(R.layout.fragment_xlink_setting_entry) {

    /**
     * Scoped to the host activity, so any other fragment in the same activity that asks for this
     * view model the same way gets this same instance and its state.
     */
    private val viewModel: XLinkSettingViewModel by activityViewModels()

    /**
     * Registers all click handlers first, then starts observing state. Row visibility and labels
     * come only from the collector below, not from these handlers.
     */
    override fun initView(binding: FragmentXlinkSettingEntryBinding) {
        binding.rowUserProfile.setOnClickListener {
            findNavController().navigate(
                R.id.action_xlinkSettingEntryFragment_to_xlinkSettingUserProfileFragment
            )
        }
        binding.rowBikeProfile.setOnClickListener {
            findNavController().navigate(
                R.id.action_xlinkSettingEntryFragment_to_xlinkSettingBikeProfileFragment
            )
        }
        binding.rowBacklight.setOnClickListener { showBacklightDialog() }
        binding.rowKeyTone.setOnClickListener { showKeyToneDialog() }
        binding.rowAutoPause.setOnClickListener { showAutoPauseDialog() }
        binding.rowLanguage.setOnClickListener { showLanguageDialog() }
        binding.rowUnit.setOnClickListener { showUnitDialog() }
        binding.rowTemperature.setOnClickListener { showTemperatureDialog() }
        binding.rowTurnIndicator.setOnClickListener { showTurnIndicatorDialog() }
        // Notification settings open as a separate activity rather than a navigation destination
        // inside this graph.
        binding.rowNotification.setOnClickListener {
            XLinkAncsNotificationSettingActivity.launch(requireActivity())
        }
        binding.rowLapMode.setOnClickListener {
            findNavController().navigate(
                R.id.action_xlinkSettingEntryFragment_to_xlinkLapSettingFragment
            )
        }
        binding.tvResetSetting.setOnClickListener { showResetSettingDialog() }
        binding.tvResetAll.setOnClickListener { showResetAllDialog() }

        // Uses the view's lifecycle, not the fragment's, so collection ends when the view is
        // destroyed and binding is no longer touched. repeatOnLifecycle cancels the inner block at
        // STOPPED and starts a fresh collect at STARTED, so the page re-renders from the latest
        // state each time it returns to the foreground.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each emission rewrites every row's visibility and every value label, so the
                    // screen matches the whole state object and not just the part that changed.
                    viewModel.uiState.collect { state ->
                        val config = state.featureConfig
                        binding.rowUserProfile.visibility =
                            if (config.supportUserProfile) View.VISIBLE else View.GONE
                        binding.rowBikeProfile.visibility =
                            if (config.supportBikeProfile) View.VISIBLE else View.GONE
                        binding.rowBacklight.visibility =
                            if (config.supportBacklight) View.VISIBLE else View.GONE
                        binding.rowKeyTone.visibility =
                            if (config.supportKeyTone) View.VISIBLE else View.GONE
                        binding.rowAutoPause.visibility =
                            if (config.supportAutoPause) View.VISIBLE else View.GONE
                        binding.rowLanguage.visibility =
                            if (config.supportLanguage) View.VISIBLE else View.GONE
                        binding.rowUnit.visibility =
                            if (config.supportUnit) View.VISIBLE else View.GONE
                        // Temperature and turn indicator need two things: the feature must be
                        // supported, and the device must not be in legacy mode. With
                        // useLegacySetting true, both rows are hidden even when supported.
                        binding.rowTemperature.visibility =
                            if (config.supportTemperatureUnit && !config.useLegacySetting) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        binding.rowTurnIndicator.visibility =
                            if (config.supportTurnIndicator && !config.useLegacySetting) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        binding.rowLapMode.visibility =
                            if (config.supportLapMode) View.VISIBLE else View.GONE
                        binding.rowNotification.visibility =
                            if (config.supportNotification) View.VISIBLE else View.GONE
                        binding.rowReset.visibility =
                            if (config.supportReset) View.VISIBLE else View.GONE
                        binding.tvResetSetting.visibility =
                            if (config.supportResetSetting) View.VISIBLE else View.GONE
                        binding.tvResetAll.visibility =
                            if (config.supportResetAll) View.VISIBLE else View.GONE

                        // A null value means the setting is not known yet, and the label shows
                        // "--". Non-null values go through the label helpers below.
                        binding.tvBacklightValue.text = state.backlight?.let { backlightLabel(it) } ?: "--"
                        // Key tone and turn indicator are Booleans shown as on/off strings. Null
                        // still falls back to "--".
                        binding.tvKeyToneValue.text = state.keyTone?.let {
                            getString(if (it) R.string.switch_on else R.string.st_off)
                        } ?: "--"
                        binding.tvAutoPauseValue.text = state.autoPause?.let { autoPauseLabel(it) } ?: "--"
                        // Language is a locale code string, not an int, and gets its label from
                        // the feature config's language model.
                        binding.tvLanguageValue.text = state.language?.let { languageLabel(it) } ?: "--"
                        binding.tvUnitValue.text = state.unit?.let { unitLabel(it) } ?: "--"
                        binding.tvTemperatureValue.text =
                            state.temperatureUnit?.let { temperatureUnitLabel(it) } ?: "--"
                        binding.tvTurnIndicatorValue.text = state.turnIndicator?.let {
                            getString(if (it) R.string.switch_on else R.string.st_off)
                        } ?: "--"
                        binding.tvLapModeValue.text = state.lapMode?.let { lapModeLabel(it) } ?: "--"
                    }
                }
            }
        }
    }

    /**
     * Looks up the backlight definition for the raw type. An unknown type shows as its number, so
     * 7 with no matching definition displays "7".
     */
    private fun backlightLabel(type: Int): String {
        val def = XLinkSetiingConstants.BacklightTypeDef.from(type)
        return def?.let { getString(it.typeStrId) } ?: type.toString()
    }

    private fun autoPauseLabel(type: Int): String {
        val def = XLinkSetiingConstants.AutoPauseTypeDef.from(type)
        return def?.let { getString(it.typeStrId) } ?: type.toString()
    }

    /**
     * Reads the view model's current state value rather than the emission being rendered, so the
     * label uses the latest languageUi available.
     */
    private fun languageLabel(localeCode: String): String =
        viewModel.uiState.value.featureConfig.languageUi.displayLabel(localeCode)

    private fun unitLabel(type: Int): String {
        val def = XLinkSetiingConstants.UnitTypeDef.from(type)
        return def?.let { getString(it.unitNameId) } ?: type.toString()
    }

    /**
     * Temperature labels come straight from the definition's typeStr, not from a string resource,
     * and fall back to the raw number.
     */
    private fun temperatureUnitLabel(type: Int): String {
        val def = XLinkSetiingConstants.TemperatureUnitTypeDef.from(type)
        return def?.typeStr ?: type.toString()
    }

    /**
     * The same lapMode number can map to a different label resource depending on legacy mode.
     * lapModeLabelResId may return null, and then the raw number is shown.
     */
    private fun lapModeLabel(lapMode: Int): String {
        val useLegacySetting = viewModel.uiState.value.featureConfig.useLegacySetting
        val labelResId = XLinkSetiingConstants.lapModeLabelResId(lapMode, useLegacySetting)
        return labelResId?.let { getString(it) } ?: lapMode.toString()
    }

    private fun showBacklightDialog() {
        val defs = XLinkSetiingConstants.BacklightTypeDef.values()
        val items = defs.map { getString(it.typeStrId) }
        val selected = viewModel.uiState.value.backlight ?: 0
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.device_sprint_settings_backlight),
            options = items,
            selectedIndex = selected,
            onSelected = { which -> viewModel.updateBacklight(which) },
            activity = activity
        )
    }

    private fun showKeyToneDialog() {
        val items = listOf(
            getString(R.string.switch_on),
            getString(R.string.st_off),
        )
        // Only an explicit true preselects "on". Null, meaning unknown, preselects "off" even
        // though the row shows "--".
        val isOn = viewModel.uiState.value.keyTone == true
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.device_settings_key_tone),
            options = items,
            selectedIndex = if (isOn) 0 else 1,
            onSelected = { which -> viewModel.updateKeyTone(which == 0) },
            activity = activity
        )
    }

    private fun showAutoPauseDialog() {
        val defs = XLinkSetiingConstants.AutoPauseTypeDef.values()
        val items = defs.map { getString(it.typeStrId) }
        val state = viewModel.uiState.value.autoPause
        // Finds the list position of the stored type rather than using the type as an index. If
        // the stored type is null or matches no definition, indexOfFirst gives -1, which becomes 0
        // so the first option is preselected. If it matches the third definition, the result is 2.
        val selected = defs.indexOfFirst { state != null && it.type == state }.coerceAtLeast(0)
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.st_auto_pause),
            options = items,
            selectedIndex = selected,
            onSelected = { which -> viewModel.updateAutoPause(defs[which].type) },
            activity = activity
        )
    }

    private fun showLanguageDialog() {
        val state = viewModel.uiState.value
        val languageUi = state.featureConfig.languageUi
        // The dialog depends on the language model variant. None opens nothing.
        when (languageUi) {
            is LanguageUiModel.None -> return
            is LanguageUiModel.LegacyMode -> {
                val items = languageUi.optionLabels()
                // An empty option list also opens no dialog.
                if (items.isEmpty()) return

                val currentIndex = languageUi.selectedIndex(state.language)

                DialogXUtils.showBottomSingleChoiceDialog(
                    title = getString(R.string.device_sprint_settings_language),
                    options = items,
                    selectedIndex = currentIndex,
                    onSelected = { which -> viewModel.updateLegacyLanguageIndex(which) },
                    activity = activity
                )
            }
            is LanguageUiModel.FeatureMode -> {
                val items = languageUi.optionLabels()
                if (items.isEmpty()) return

                // Each variant computes its own preselection from the stored locale code.
                val currentIndex = languageUi.selectedIndex(state.language)

                DialogXUtils.showBottomSingleChoiceDialog(
                    title = getString(R.string.device_sprint_settings_language),
                    options = items,
                    selectedIndex = currentIndex,
                    onSelected = { which ->
                        languageUi.localeCodeAt(which)?.let { locale ->
                            viewModel.updateLanguage(locale)
                        }
                    },
                    activity = activity
                )
            }
        }
    }

    private fun showUnitDialog() {
        val defs = XLinkSetiingConstants.UnitTypeDef.values()
        val items = defs.map { getString(it.unitNameId) }
        val state = viewModel.uiState.value.unit
        // Same position lookup as auto pause: a null or unknown unit preselects the first option.
        // The selected definition's type is what gets stored.
        val selected = defs.indexOfFirst { state != null && it.type == state }.coerceAtLeast(0)
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.device_settings_unit),
            options = items,
            selectedIndex = selected,
            onSelected = { which -> viewModel.updateUnit(defs[which].type) },
            activity = activity
        )
    }

    private fun showTemperatureDialog() {
        val defs = XLinkSetiingConstants.TemperatureUnitTypeDef.values()
        // Options use the definitions' typeStr directly, matching temperatureUnitLabel, so dialog
        // text and row label agree.
        val items = defs.map { it.typeStr }
        val state = viewModel.uiState.value.temperatureUnit
        val selected = defs.indexOfFirst { state != null && it.type == state }.coerceAtLeast(0)
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.sport_tag_current_temperature),
            options = items,
            selectedIndex = selected,
            onSelected = { which -> viewModel.updateTemperature(defs[which].type) },
            activity = activity
        )
    }

    private fun showTurnIndicatorDialog() {
        val items = listOf(
            getString(R.string.switch_on),
            getString(R.string.st_off),
        )
        // Same on/off mapping as key tone: null preselects "off", and index 0 sends true.
        val isOn = viewModel.uiState.value.turnIndicator == true
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.st_device_setting_turn_notice),
            options = items,
            selectedIndex = if (isOn) 0 else 1,
            onSelected = { which -> viewModel.updateTurnIndicator(which == 0) },
            activity = activity
        )
    }

    private fun showResetAllDialog() {
        // Looks up the reset-all entry in the view model's reset options. If none is present,
        // tapping does nothing, even though the button's visibility comes separately from
        // supportResetAll.
        val option = viewModel.resetOptions.find { it.feature == XLinkFeature.RESET_ALL } ?: return
        DialogXUtils.showBottomConfirmDialog(
            title = getString(option.titleResId),
            message = getString(option.confirmMessageResId),
            confirmCallback = { viewModel.resetDevice(option.command); false },
            cancelCallback = { false },
            cancelable = true
        )
    }

    // Lets the user pick any reset option, then asks for confirmation.
    private fun showResetDialog() {
        val resetOptions = viewModel.resetOptions
        if (resetOptions.isEmpty()) return
        DialogXUtils.showBottomSingleChoiceDialog(
            title = getString(R.string.reset),
            options = resetOptions.map { getString(it.titleResId) },
            selectedIndex = -1,
            onSelected = { which ->
                resetOptions.getOrNull(which)?.let { option ->
                    DialogXUtils.showBottomConfirmDialog(
                        title = getString(option.titleResId),
                        message = getString(option.confirmMessageResId),
                        confirmCallback = { viewModel.resetDevice(option.command); false },
                        cancelCallback = { false },
                        cancelable = true
                    )
                }
            },
            activity = activity
        )
    }

    private fun showResetSettingDialog() {
        // Same pattern as reset all, keyed on RESET_SETTING: the title, message and command sent
        // all come from the matching option.
        val option = viewModel.resetOptions.find { it.feature == XLinkFeature.RESET_SETTING } ?: return
        DialogXUtils.showBottomConfirmDialog(
            title = getString(option.titleResId),
            message = getString(option.confirmMessageResId),
            confirmCallback = { viewModel.resetDevice(option.command); false },
            cancelCallback = { false },
            cancelable = true
        )
    }
}
