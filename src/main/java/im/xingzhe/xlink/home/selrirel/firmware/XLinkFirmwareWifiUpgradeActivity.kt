/*
 * Shows the Wi-Fi firmware upgrade instructions, with one button that opens a help page in the
 * browser and another that closes the screen. start packs the device address and the firmware
 * detail into the launching Intent. initView calls DeviceConnectionCoordinator.pauseFor with this
 * activity before it wires up the buttons.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import android.content.Context
import android.content.Intent
import android.view.View
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.databinding.ActivityXlinkFirmwareWifiUpgradeBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity

/**
 * XLink Wi-Fi 固件升级说明页。
 */
class XLinkFirmwareWifiUpgradeActivity(
    private val layoutId: Int = R.layout.activity_xlink_firmware_wifi_upgrade
) : BaseDBActivity<ActivityXlinkFirmwareWifiUpgradeBinding>() {

    /**
     * Because every constructor parameter has a default, the no-argument constructor used by the
     * system always supplies the default layout.
     */
    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXlinkFirmwareWifiUpgradeBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        // An empty string leaves the action bar with no visible title.
        setTitle("")
        binding.btnWifiUpgradeGuide.setOnClickListener { openHelpDocument(it) }
        binding.btnWifiUpgradeDone.setOnClickListener { onCloseClicked(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun openHelpDocument(view: View) {
        IntentUtils.gotoWebBrowser(
            this,
            "https://www.bikeapp.example/document/658",
            null
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClicked(view: View) {
        finish()
    }

    companion object {
        fun start(
            context: Context,
            deviceAddress: String,
            firmwareDetailEntity: FirmwareDetailEntity
        ) {
            context.startActivity(Intent(context, XLinkFirmwareWifiUpgradeActivity::class.java).apply {
                // This value is stored under a plain literal key rather than a shared constant, so
                // any reader must use the same literal.
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putExtra(EXTRA_XLINK_FIRMWARE_DETAIL, firmwareDetailEntity)
            })
        }
    }
}
