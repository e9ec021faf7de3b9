/*
 * Shows the home screen of one linked device and turns the user's taps into view model calls or
 * launches of other activities. Data flows one way: the view model's uiState is pushed through
 * renderState and its three binder helpers, storageUsage fills the storage text, and effects
 * become tips or close the screen. Input comes in through the data-binding actionHandler and a few
 * listeners. The settings screen is the only one launched through the result launcher, so a
 * session ended there finishes the host activity. The ephemeris icon's endless rotation is started
 * by the binder and stopped in onDestroyView.
 */
package im.xingzhe.xlink.home.selrirel

import android.view.Gravity
import android.view.View
import android.view.animation.RotateAnimation
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.OnBindView
import app.xlink.session.DeviceSessionResultIntents
import device.panel.DeviceUrls
import device.panel.StorageFormatter
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityXlinkSelriRelHomeBinding
import im.xingzhe.device.intro.IntroNavProActivity
import im.xingzhe.device.intro.IntroNavProC3Activity
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.ShareUtils2
import im.xingzhe.util.ui.AlphaLinearLayout
import im.xingzhe.xlink.home.XLinkDeviceSessionResultEvent
import im.xingzhe.xlink.home.selrirel.firmware.XLinkFirmwareUpgradeActivity
import im.xingzhe.xlink.home.selrirel.panel.XLinkDataLayoutBridgeActivity
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioActivity
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.XLinkQuickNavActivity
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingManageActivity
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageManageActivity
import im.xingzhe.xlink.home.selrirel.xkey.XLinkKeyLayoutBridgeActivity
import kotlinx.coroutines.launch

/**
 * Holds no UI state of its own apart from the running ephemeris animation and the auto-sync
 * switch; everything else is redrawn from the view model's latest state.
 */
class XLinkSelriRelHomeFragment :
    BaseDBFragment<ActivityXlinkSelriRelHomeBinding>(
        R.layout.activity_xlink_bike_computer_home,
    ) {

    private val viewModel: XLinkSelriRelViewModel by viewModels()
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started. A DeviceSessionTerminated result finishes the whole host
     * activity, while an unparsed result (null) changes nothing.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (DeviceSessionResultIntents.parse(result.resultCode, result.data)) {
                is XLinkDeviceSessionResultEvent.DeviceSessionTerminated -> requireActivity().finish()
                null -> Unit
            }
        }

    /**
     * Stops the endless rotation before the view is torn down; the safe call covers a binding that
     * is already null.
     */
    override fun onDestroyView() {
        binding?.imageSyncEphemeris?.clearAnimation()
        super.onDestroyView()
    }

    /**
     * Runs on every return to the foreground, including coming back from any activity launched
     * here, so the firmware info is read again each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshFirmwareInfo()
    }

    /**
     * Restarts the spin from zero: clearAnimation drops any running animation before the new one
     * is set.
     */
    private fun startRotation(view: android.view.View, durationMillis: Long = 1200L) {
        view.clearAnimation()
        // Pivot values of 0.5 RELATIVE_TO_SELF put the axis at the view's centre, so the icon
        // turns in place. With the default of 1200 ms, it completes one full 0–360° turn every 1.2
        // s.
        val animation = RotateAnimation(
            0f,
            360f,
            android.view.animation.Animation.RELATIVE_TO_SELF,
            0.5f,
            android.view.animation.Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = durationMillis
            // INFINITE repeat plus a linear interpolator give a steady spin with no easing at the
            // wrap from 360° back to 0°; bindEphemerisIcon relies on this repeatCount to detect
            // that the spin is already running.
            repeatCount = android.view.animation.Animation.INFINITE
            interpolator = android.view.animation.LinearInterpolator()
        }
        view.startAnimation(animation)
    }

    /**
     * Dims disabled items to 45% opacity; callers pair it with isEnabled so a row both looks and
     * acts disabled.
     */
    private fun setEnabledAlpha(view: android.view.View, enabled: Boolean) {
        view.alpha = if (enabled) 1f else 0.45f
    }

    /**
     * Most rows share standardRowEnable, but the ephemeris row has its own enable flag. rowManual
     * and rowHelpCenter only get visibility here. rowAutoSyncStorageUsage only gets the enable
     * flag. The two navigation entries are enabled one by one instead of through their row.
     */
    private fun bindRowVisibility(binding: ActivityXlinkSelriRelHomeBinding, state: SelriRelMenuState) {
        val standardEnabled = state.standardRowEnable
        AlphaLinearLayout.setMatrixEnable(binding.rowAutoSyncStorageUsage, standardEnabled)
        binding.rowAutoSyncWorkouts.isVisible = state.autoSyncWorkoutsRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowAutoSyncWorkouts, standardEnabled)

        binding.rowNavigationActions.isVisible = state.navigationActionsRowVisible
        binding.tvLordevioNav.isVisible = state.lordeVioNavigationVisible
        binding.tvLordevioNav.isEnabled = state.lordeVioNavigationEnable
        setEnabledAlpha(binding.tvLordevioNav, state.lordeVioNavigationEnable)
        binding.tvQuickNav.isVisible = state.destinationNavigationVisible
        binding.tvQuickNav.isEnabled = state.destinationNavigationEnable
        setEnabledAlpha(binding.tvQuickNav, state.destinationNavigationEnable)

        binding.rowPanels.isVisible = state.panelsRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowPanels, standardEnabled)
        binding.rowXButtonCustom.isVisible = state.xButtonCustomRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowXButtonCustom, standardEnabled)
        binding.rowManual.isVisible = state.manualRowVisible
        binding.rowHelpCenter.isVisible = state.helpCenterRowVisible
        binding.rowSetting.isVisible = state.settingRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowSetting, standardEnabled)

        binding.rowFirmwareUpgradeDfuFile.isVisible = state.firmwareUpgradeRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowFirmwareUpgradeDfuFile, standardEnabled)

        binding.rowEphemerisSync.isVisible = state.ephemerisSyncRowVisible
        AlphaLinearLayout.setMatrixEnable(binding.rowEphemerisSync, state.ephemerisRowEnable)
    }

    /**
     * Called on every state emission, so it must leave an already-spinning icon alone.
     */
    private fun bindEphemerisIcon(binding: ActivityXlinkSelriRelHomeBinding, state: SelriRelMenuState) {
        binding.imageSyncEphemeris.isClickable = state.ephemerisIconClickable
        binding.imageSyncEphemeris.isEnabled = state.ephemerisIconClickable
        if (state.ephemerisIconSpinning) {
            // Without this check, each new emission would call startRotation, which clears the
            // animation and restarts it at 0°, making the icon jump. A missing animation gives a
            // null repeatCount, which also passes the check and starts the spin.
            if (binding.imageSyncEphemeris.animation?.repeatCount != android.view.animation.Animation.INFINITE) {
                startRotation(binding.imageSyncEphemeris)
            }
        } else {
            binding.imageSyncEphemeris.clearAnimation()
        }
    }

    /**
     * An expired ephemeris shows its text in red; any other value shows it in grey.
     */
    private fun bindEphemerisText(binding: ActivityXlinkSelriRelHomeBinding, state: SelriRelMenuState) {
        binding.tvEphemerisExpiresIn.text = state.ephemerisExpiresInText
        val colorRes = if (state.ephemerisExpiresInExpired) {
            R.color.common_red
        } else {
            R.color.grey_999999
        }
        binding.tvEphemerisExpiresIn.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    /**
     * Writes every bound field on each emission, so rendering the same state twice changes nothing
     * and the order of emissions only matters for the last one.
     */
    private fun renderState(binding: ActivityXlinkSelriRelHomeBinding, uiState: XLinkSelriRelHomeUiState) {
        binding.tvTitle.setText(uiState.title)
        binding.imgDevice.setImageResource(uiState.deviceImageResId)

        binding.deviceConnectedSymbol.isVisible = uiState.connectionRow.connectedDotVisible
        binding.tvDeviceState.text = uiState.connectionRow.statusText
        binding.tvCancelSync.isVisible = uiState.connectionRow.cancelSyncVisible
        binding.progressConnecting.isVisible = uiState.connectionRow.connectingProgressVisible

        binding.controlDragStopView.isVisible = uiState.syncBlock.stopRecordingOverlayVisible
        binding.progressSyncing.isVisible = uiState.syncBlock.syncProgressVisible
        // The progress bar takes the percent as given; whether it is visible is decided on the
        // line above.
        binding.progressSyncing.setProgress(uiState.syncBlock.syncProgressPercent)
        binding.tvSyncCount.isVisible = uiState.syncBlock.syncCountVisible
        binding.tvSyncCount.text = uiState.syncBlock.syncCountText
        binding.tvLastSyncTime.isVisible = uiState.syncBlock.lastSyncVisible
        binding.tvLastSyncTime.text = uiState.syncBlock.lastSyncText

        binding.llConnectLost.isVisible = uiState.offlineBlock.helpVisible
        binding.tvReConnect.isVisible = uiState.offlineBlock.reconnectVisible
        binding.tvUpdate.isVisible = uiState.offlineBlock.firmwareUpdateVisible
        binding.tvDeviceFirmWareVersion.text = uiState.menu.firmwareVersionText
        binding.tvDeviceFirmWareVersion.isVisible = uiState.menu.firmwareVersionVisible
        binding.tvGoFirmwareUpdate.isVisible = uiState.menu.firmwareUpdateBadgeVisible
        binding.llMenu.isVisible = uiState.menuVisible
        // Only the switch's enabled flag comes from the state; its checked value comes from
        // preferences in initView.
        binding.switchAutoSyncWorkouts.isEnabled = uiState.autoSyncEnabled

        bindRowVisibility(binding, uiState.menu)
        bindEphemerisIcon(binding, uiState.menu)
        bindEphemerisText(binding, uiState.menu)
    }

    /**
     * Handles one-off effects, unlike renderState, which shows lasting state. CloseScreen uses the
     * nullable activity, so it does nothing when the fragment is detached, whereas back() uses
     * requireActivity and would throw then.
     */
    private fun handleUiEffect(event: SelriRelHomeEvent) {
        when (event) {
            is SelriRelHomeEvent.ShowToast -> {
                if (event.longDuration) {
                    PopTip(event.message).showLong()
                } else {
                    PopTip(event.message).showShort()
                }
            }

            SelriRelHomeEvent.CloseScreen -> activity?.finish()
        }
    }

    override fun initView(binding: ActivityXlinkSelriRelHomeBinding) {
        binding.lifecycleOwner = viewLifecycleOwner
        // The layout calls these methods through data binding; most simply forward to the view
        // model or start another activity for the current device.
        binding.actionHandler = object : SelriRelActions {
            override fun connect() = viewModel.connect()

            override fun disconnect() = viewModel.disconnect()

            override fun cancelSync() = viewModel.cancelSync()

            override fun syncEphemerisDataManually() = viewModel.syncEphemerisDataManually()

            override fun back() = requireActivity().finish()

            override fun showOptionMenu() {
                // The menu is built fresh on each tap, anchored below imgOption.
                val popupMenu = PopupMenu(requireContext(), binding.imgOption, Gravity.BOTTOM)
                popupMenu.inflate(R.menu.menu_device_home_xlink)
                popupMenu.setOnMenuItemClickListener { menu ->
                    when (menu.itemId) {
                        R.id.menu_item_add_new -> {
                            // Only DeviceType.XOSS_NAV_PRO has an intro flow; for any other type
                            // the "add new" item does nothing.
                            val deviceType = viewModel.deviceType
                            when (deviceType) {
                                DeviceType.XOSS_NAV_PRO -> {
                                    // DeviceSerial.from combines the type with the model value.
                                    // XOSS_NAV_C3 and XOSS_NAV_C3i get the C3 intro, and any other
                                    // serial falls back to the general intro.
                                    when (DeviceSerial.from(
                                        deviceType,
                                        viewModel.currentDisModelValue,
                                    )) {
                                        DeviceSerial.XOSS_NAV_C3,
                                        DeviceSerial.XOSS_NAV_C3i,
                                        -> IntroNavProC3Activity.launch(requireContext())
                                        else -> IntroNavProActivity.launch(requireContext())
                                    }
                                }
                                else -> Unit
                            }
                        }

                        R.id.menu_item_remove -> {
                            val title = getString(R.string.st_remove)
                            val message = getString(R.string.st_sure_to_unbind_device_no_sync)
                            DialogXUtils.showBottomConfirmDialog(
                                title,
                                message,
                                {
                                    // removeDevice runs only from the confirm callback; the cancel
                                    // callback does nothing and returns the same value.
                                    viewModel.removeDevice()
                                    false
                                },
                                { false },
                                isDanger = true,
                            )
                        }

                        R.id.menu_export_log -> {
                            // The log file arrives asynchronously; a null file shows a short tip
                            // and returns before any dialog is built.
                            viewModel.getDeviceLogFile { logFile ->
                                if (logFile == null) {
                                    PopTip("暂无日志").showShort()
                                    return@getDeviceLogFile
                                }
                                val title = getString(R.string.st_export_crash_log)
                                DialogXUtils.showBottomCustomConfirmDialog(
                                    title,
                                    null,
                                    object : OnBindView<BottomDialog>(
                                        R.layout.layout_dialog_export_xlink_selrirel_log
                                    ) {
                                        override fun onBind(dialog: BottomDialog, v: View) {
                                            // The layout is static; nothing to bind.
                                        }
                                    },
                                    {
                                        // Sharing is wrapped so a thrown error becomes a short tip
                                        // with its message, or a fixed fallback text when the
                                        // message is null, instead of escaping the click handler.
                                        runCatching {
                                            ShareUtils2.shareFile(
                                                requireContext(),
                                                logFile,
                                                ShareUtils2.PACKAGE_NAME_WX
                                            )
                                        }.onFailure { error ->
                                            PopTip(error.message ?: "分享失败").showShort()
                                        }
                                        false
                                    },
                                    { false },
                                    "发送到微信",
                                    "取消",
                                    requireActivity(),
                                )
                            }
                        }

                        // Reset asks for confirmation with two strings joined by a newline.
                        // resetDevice runs only when the confirm callback fires.
                        R.id.menu_item_reset -> {
                            val title = getString(R.string.reset)
                            DialogXUtils.showBottomConfirmDialog(
                                title,
                                getString(R.string.device_sprint_settings_reset_all_content) +
                                    "\n" +
                                    getString(R.string.device_sprint_settings_reset_alert),
                                {
                                    viewModel.resetDevice()
                                    false
                                },
                                { false },
                                isDanger = true,
                            )
                        }
                    }
                    // Reports every click as handled, even for an item id not matched above.
                    true
                }
                popupMenu.show()
            }

            override fun onGoDataLayer() {
                // The data and key layout screens receive the device type id and model value along
                // with the address; the other screens launched here get only the address.
                XLinkDataLayoutBridgeActivity.launch(
                    requireActivity(),
                    viewModel.currentDeviceTypeId,
                    viewModel.currentDisModelValue,
                    viewModel.deviceAddress,
                )
            }

            override fun onGoXKeyLayout() {
                XLinkKeyLayoutBridgeActivity.launch(
                    requireActivity(),
                    viewModel.currentDeviceTypeId,
                    viewModel.currentDisModelValue,
                    viewModel.deviceAddress,
                )
            }

            override fun onGoSettings() {
                // Launched through resultLauncher rather than a plain start, so that a session
                // ended inside settings can close this screen too.
                resultLauncher.launch(
                    XLinkSettingManageActivity.createIntent(
                        requireActivity(),
                        viewModel.deviceAddress,
                    )
                )
            }

            override fun onGoFirmware() {
                XLinkFirmwareUpgradeActivity.launch(requireActivity(), viewModel.deviceAddress)
            }

            override fun onGoDfuFirmware() {
                // Intentionally does nothing.
            }

            override fun onGoLordeVio() {
                XLinkLordeVioActivity.launch(requireActivity(), viewModel.deviceAddress)
            }

            override fun quickNav() {
                XLinkQuickNavActivity.launch(requireActivity(), viewModel.deviceAddress)
            }

            // The manual URL depends on both the type id and the model value, while the support
            // URL below uses only the type id.
            override fun onGoManualBook() {
                GenericJSActivity.launch(
                    requireActivity(),
                    DeviceUrls.getManualUrl(viewModel.currentDeviceTypeId, viewModel.currentDisModelValue),
                )
            }

            override fun onGoSupport() {
                GenericJSActivity.launch(
                    requireActivity(),
                    DeviceUrls.getSupportCenterUrl(viewModel.currentDeviceTypeId),
                )
            }

            override fun onGoStorage() {
                XLinkStorageManageActivity.launch(requireActivity(), viewModel.deviceAddress)
            }
        }
        // The spinner is cleared only inside refreshDeviceStatus's callback, so it stays visible
        // until the view model calls back.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refreshDeviceStatus {
                binding.swipeRefresh.isRefreshing = false
            }
        }
        // The loading dialog opens before stopMotion. The stopMotion result is ignored, so the
        // status refresh runs whether or not stopping succeeded. The view is reset and the dialog
        // dismissed only after that refresh calls back.
        binding.controlDragStopView.setStateChangedCallback { state ->
            // State 3 triggers stopping the motion; afterwards the view is reset to state 0.
            if (state == 3) {
                showLoadingDialog(R.string.loading, true)
                viewModel.stopMotion { _ ->
                    viewModel.refreshDeviceStatus {
                        binding.controlDragStopView.setState(0, true)
                        dismissLoadingDialog()
                    }
                }
            }
        }
        binding.tvHowToRebootBLE.setOnClickListener {
            // Uses the application context rather than the fragment's, so the launch does not
            // depend on this fragment being attached.
            GenericJSActivity.launch(App.getContext(), "https://help.example/document/527")
        }

        // The stored setting defaults to true for a device address with no saved value. The
        // checked state is set before the listener is attached, so this first assignment does not
        // write back to preferences.
        binding.switchAutoSyncWorkouts.isChecked = AppPreferences
            .getInstance()
            .isThisDeviceAutoSync(viewModel.deviceAddress, true)
        // Each toggle is saved at once for this device address; the view model is not told.
        binding.switchAutoSyncWorkouts.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences
                .getInstance()
                .setThisDeviceAutoSync(viewModel.deviceAddress, isChecked)
        }

        // repeatOnLifecycle starts the three collectors each time the view reaches STARTED and
        // cancels them when it drops below, so nothing touches the binding while the view is
        // stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own coroutine because collect suspends, and a single
                // coroutine would never reach the second flow.
                launch {
                    viewModel.uiState.collect { state -> renderState(binding, state) }
                }
                launch {
                    viewModel.storageUsage.collect { usage ->
                        binding.tvStorage.text = StorageFormatter.storageSummaryText(
                            requireContext(),
                            usage,
                        )
                        // The storage text stays hidden until the first usage value arrives and is
                        // never hidden again here.
                        binding.tvStorage.isVisible = true
                    }
                }
                launch {
                    // Effects are handled one at a time in the order they are collected, on the
                    // same lifecycle terms as the state.
                    viewModel.effects.collect { event ->
                        handleUiEffect(event)
                    }
                }
            }
        }
    }
}
