package im.xingzhe.xlink.home.selrirel

import androidx.lifecycle.AndroidViewModel
import co.lorvodex.xlink.core.model.data.SyncProgress
import co.lorvodex.xlink.core.model.interfaces.XLinkDeviceRecord
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.lib.base.BaseApplication

/** Per-device view-model: derives the home page [XLinkSelriRelHomeUiState] for the selected device. */
class XLinkSelriRelViewModel(private val appContext: BaseApplication) : AndroidViewModel(appContext) {

    /**
     * Maps the device's telemetry, sync progress, ephemeris expiry time and firmware status to the home page state.
     * Without telemetry only the default state carrying the device name is shown.
     */
    private fun mapUiState(
        device: IXLinkSelriRelDevice,
        telemetry: SelriRelTelemetry?,
        progress: SyncProgress?,
        ephemerisExpireTime: Long?,
        firmwareStatus: SelriRelFirmwareStatus,
    ): XLinkSelriRelHomeUiState {
        if (telemetry == null) {
            // The device name falls back to an empty string when it is null, the same as on the
            // full path below.
            return createDefaultUiState(device.name ?: "")
        }
        val context = appContext
        val deviceType = device.deviceType
        // Prefer the live DIS model; fall back to the stored device record when it is missing or blank.
        val liveModel = device.disModel.value?.takeIf { it.isNotBlank() }
        val deviceModel = if (liveModel != null) {
            liveModel
        } else {
            // Looks up the stored record by address. With no stored record the model is empty, and
            // the feature lookup for that model decides which menu items appear.
            val storedDevice: XLinkDeviceRecord? = XLink.deviceStorage.getStoredDevice(device.address)
            storedDevice?.model ?: ""
        }
        // A missing last transmission time is passed as 0, which the builder treats as no known
        // last sync.
        return buildUiState(
            context,
            deviceType,
            deviceModel,
            device.name ?: "",
            device.lastTransMissionTimeMills ?: 0L,
            telemetry,
            progress,
            ephemerisExpireTime,
            firmwareStatus,
        )
    }
}
