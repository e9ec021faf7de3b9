/*
 * Shows firmware details for one device and drives its upgrade button from a view model's state.
 * initView collects uiState while the screen is at least STARTED, renders each emission into the
 * bound views, then asks the view model to load firmware info. The button's meaning is read from
 * the current state's action at click time. UPDATE hands the device address and latest firmware to
 * the method screen and closes this one, RETRY reloads, and NONE does nothing. Callers start it
 * through the companion, which stores the device address under EXTRA_DEVICE_ADDRESS.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkFirmwareUpgradeBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.mvvm.base.BaseDBActivity
import kotlinx.coroutines.launch

class XLinkFirmwareUpgradeActivity(
    private val layoutId: Int = R.layout.activity_xlink_firmware_upgrade
) : BaseDBActivity<ActivityXlinkFirmwareUpgradeBinding>() {

    /**
     * Scoped to this activity, so the same instance survives configuration changes and keeps
     * uiState and latestFirmware.
     */
    private val viewModel: XLinkFirmwareUpgradeViewModel by viewModels()

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXlinkFirmwareUpgradeBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        title = getString(R.string.st_firmware_update)

        // Without a movement method the change log TextView would not scroll its own text.
        binding.tvChangeLog.movementMethod = ScrollingMovementMethod.getInstance()
        binding.btnUpgrade.setOnClickListener { onUpgradeClick() }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return, so
            // nothing renders while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderState(it) }
            }
        }
        viewModel.loadFirmwareInfo()
    }

    private fun onUpgradeClick() {
        // Reads the latest state at click time, so the button acts on whatever action was emitted
        // last.
        when (viewModel.uiState.value.action) {
            XLinkFirmwareUpgradeAction.UPDATE -> {
                val latestFirmware = viewModel.latestFirmware
                // If UPDATE is the action but no firmware is held, a message is shown and the
                // screen stays open.
                if (latestFirmware == null) {
                    snack(R.string.xlink_firmware_upgrade_missing_info)
                    return
                }
                XLinkFirmwareUpgradeMethodActivity.launch(
                    this,
                    viewModel.deviceAddress,
                    latestFirmware
                )
                // Finishing after the hand-off removes this screen from the back stack.
                finish()
            }
            XLinkFirmwareUpgradeAction.RETRY -> viewModel.loadFirmwareInfo()
            XLinkFirmwareUpgradeAction.NONE -> Unit
        }
    }

    private fun renderState(state: XLinkFirmwareUpgradeUiState) {
        // Returns without rendering when no binding is held.
        val binding = this.binding ?: return
        binding.tvDeviceName.text = state.deviceName
        binding.tvModelSerial.text = state.modelSerialText
        binding.tvHardwareFirmware.text = state.hardwareFirmwareText
        binding.tvFirmwareVersion.text = state.versionTitle
        binding.tvChangeLog.text = state.changeLogText
        // Resets the scroll so a new change log starts at the top, not at the old offset.
        binding.tvChangeLog.scrollTo(0, 0)
        binding.panelChangeLog.isVisible = state.changeLogVisible
        binding.btnUpgrade.text = state.actionText
        binding.btnUpgrade.isVisible = state.updateActionVisible
        // Visibility and enabled state are set separately, so the button can be shown but
        // disabled.
        binding.btnUpgrade.isEnabled = state.updateActionEnabled
        binding.progressLoading.isVisible = state.loading
    }

    companion object {
        private const val EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS"

        fun createIntent(context: Context, deviceAddress: String): Intent {
            return Intent(context, XLinkFirmwareUpgradeActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress)
            }
        }

        fun launch(activity: Activity, deviceAddress: String) {
            activity.startActivity(createIntent(activity, deviceAddress))
        }
    }
}
