/*
 * Lets the user choose how firmware is sent to a device, or chooses for them when only one way
 * exists. initView pauses the connection coordinator and builds the method list from the device's
 * feature set. With no methods it shows a message and closes; with one it goes straight to
 * launchTransfer; otherwise it adds one clickable row per method. launchTransfer needs the
 * firmware detail from the intent. When that is present it starts the transfer screen for the
 * chosen feature, sets a result naming it, and finishes. createIntent writes the device address
 * under a plain "EXTRA_DEVICE_ADDRESS" key, and both supportedFeatures and launchTransfer read it
 * back.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.device.features.DeviceFeatureSets
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkFirmwareUpgradeMethodBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.xlink.device.ability.XLinkFeature

/**
 * All constructor parameters have defaults, so Kotlin also emits the no-argument constructor that
 * Android uses to create activities. In practice the screen therefore gets the default layout.
 */
class XLinkFirmwareUpgradeMethodActivity(
    private val layoutId: Int = R.layout.activity_xlink_firmware_upgrade_method
) : BaseDBActivity<ActivityXlinkFirmwareUpgradeMethodBinding>() {

    override fun getLayoutId(): Int = layoutId

    /**
     * Read from the intent only on first access. createIntent leaves the extra out when no
     * firmware is given, so this can be null; launchTransfer checks for that.
     */
    private val firmwareDetailEntity: FirmwareDetailEntity? by lazy {
        intent.getXLinkFirmwareDetailExtra()
    }

    override fun initView(binding: ActivityXlinkFirmwareUpgradeMethodBinding) {
        // Runs before any early return below, so the pause happens on every path through this
        // screen.
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        setTitle(getString(R.string.st_firmware_update))

        // supportedFeatures returns null when the device is not cached or is not of the SelriRel
        // kind. Whatever available makes of that, an empty result ends the screen below.
        val options = XLinkFirmwareUpgradeFeatureOptions.available(supportedFeatures())
        if (options.isEmpty()) {
            snack(R.string.xlink_firmware_upgrade_missing_info)
            finish()
            return
        }
        // A single available method is started right away without showing a choice
        if (options.size == 1) {
            // If firmware is missing here, launchTransfer only shows a message and returns. This
            // screen then stays open with no rows, because this branch returns before any row is
            // inflated.
            launchTransfer(options.single().feature)
            return
        }
        // Rows appear in the order that available returns them.
        options.forEach { addMethodView(binding, it) }
    }

    private fun supportedFeatures(): Set<XLinkFeature>? {
        // A missing extra becomes an empty address, which is still passed to the cache lookup.
        val deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS").orEmpty()
        val device = XLink.getDeviceManager().getDeviceCache(deviceAddress)
            ?.asSelriRel()
            ?: return null
        // A null model value is passed as an empty string rather than skipping the lookup.
        return DeviceFeatureSets.featuresFor(device.deviceType, device.disModel.value.orEmpty())
    }

    private fun addMethodView(
        binding: ActivityXlinkFirmwareUpgradeMethodBinding,
        option: XLinkFirmwareUpgradeFeatureOption
    ) {
        val feature = option.feature
        // The container is passed so the row gets its layout params, but attachToRoot is false
        // because the row is added explicitly at the end.
        val itemView = layoutInflater.inflate(
            R.layout.item_xlink_firmware_upgrade_method,
            binding.layoutMethodContainer,
            false
        )
        itemView.findViewById<FrameLayout>(R.id.icon_method_container).setBackgroundResource(iconBackgroundRes(feature))
        itemView.findViewById<ImageView>(R.id.iv_method_icon).setImageResource(iconRes(feature))
        // Only options flagged as recommended show the badge.
        itemView.findViewById<View>(R.id.tv_method_recommend).isVisible = option.recommended
        itemView.findViewById<TextView>(R.id.tv_method_title).setText(titleRes(feature))
        itemView.findViewById<TextView>(R.id.tv_method_desc).setText(descRes(feature))
        itemView.findViewById<TextView>(R.id.tv_method_duration).setText(durationRes(feature))
        itemView.setOnClickListener { launchTransfer(feature) }
        binding.layoutMethodContainer.addView(itemView)
    }

    private fun launchTransfer(feature: XLinkFeature) {
        val firmware = firmwareDetailEntity
        if (firmware == null) {
            snack(R.string.xlink_firmware_upgrade_missing_info)
            return
        }
        // A one-element set limits the transfer screen to the chosen method only.
        XLinkFirmwareTransferUpgradeActivity.start(
            this,
            intent.getStringExtra("EXTRA_DEVICE_ADDRESS").orEmpty(),
            firmware,
            setOf(feature)
        )
        // The result reaches a caller only when this screen was started for a result; launch uses
        // startActivity, so its callers never see it.
        setResult(
            RESULT_OK,
            android.content.Intent().putExtra(EXTRA_SELECTED_FEATURE, feature.name)
        )
        finish()
    }

    @DrawableRes
    private fun iconBackgroundRes(feature: XLinkFeature): Int = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> R.drawable.shape_xlink_firmware_wifi_icon_bg
        else -> R.drawable.shape_xlink_firmware_bluetooth_icon_bg
    }

    @DrawableRes
    private fun iconRes(feature: XLinkFeature): Int = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> R.drawable.ic_xlink_firmware_wifi
        else -> R.drawable.ic_xlink_firmware_bluetooth
    }

    @StringRes
    private fun titleRes(feature: XLinkFeature): Int = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> R.string.xlink_firmware_upgrade_method_wifi_title
        XLinkFeature.FIRMWARE_UPGRADE_FILE -> R.string.xlink_firmware_upgrade_method_bluetooth_title
        XLinkFeature.FIRMWARE_UPGRADE_DFU -> R.string.xlink_firmware_upgrade_method_dfu_title
        XLinkFeature.FIRMWARE_UPGRADE_PHY -> R.string.xlink_firmware_upgrade_method_phy_title
        XLinkFeature.FIRMWARE_UPGRADE_OKRA -> R.string.xlink_firmware_upgrade_method_okra_title
        else -> R.string.xlink_firmware_upgrade_method_bluetooth_title
    }

    @StringRes
    private fun descRes(feature: XLinkFeature): Int = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> R.string.xlink_firmware_upgrade_method_wifi_desc
        else -> R.string.xlink_firmware_upgrade_method_bluetooth_desc
    }

    @StringRes
    private fun durationRes(feature: XLinkFeature): Int = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> R.string.xlink_firmware_upgrade_method_wifi_duration
        XLinkFeature.FIRMWARE_UPGRADE_FILE -> R.string.xlink_firmware_upgrade_method_bluetooth_duration
        XLinkFeature.FIRMWARE_UPGRADE_DFU -> R.string.xlink_firmware_upgrade_method_dfu_duration
        XLinkFeature.FIRMWARE_UPGRADE_PHY -> R.string.xlink_firmware_upgrade_method_phy_duration
        XLinkFeature.FIRMWARE_UPGRADE_OKRA -> R.string.xlink_firmware_upgrade_method_okra_duration
        else -> R.string.xlink_firmware_upgrade_method_bluetooth_duration
    }

    companion object {
        const val EXTRA_SELECTED_FEATURE =
            "im.xingzhe.xlink.home.selrirel.firmware.EXTRA_SELECTED_FEATURE"

        fun createIntent(
            context: Context,
            deviceAddress: String,
            firmwareDetailEntity: FirmwareDetailEntity? = null
        ): Intent =
            Intent(context, XLinkFirmwareUpgradeMethodActivity::class.java).apply {
                // Same plain key that supportedFeatures and launchTransfer read.
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                if (firmwareDetailEntity != null) {
                    // Added only when non-null, so callers may open this screen without firmware
                    // and hit the missing-info message on selection.
                    putExtra("im.xingzhe.xlink.home.selrirel.firmware.EXTRA_FIRMWARE_DETAIL", firmwareDetailEntity)
                }
            }

        fun launch(
            activity: Activity,
            deviceAddress: String,
            firmwareDetailEntity: FirmwareDetailEntity? = null
        ) {
            activity.startActivity(createIntent(activity, deviceAddress, firmwareDetailEntity))
        }
    }
}
