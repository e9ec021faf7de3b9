/*
 * Loads the latest firmware for one device and exposes the progress as a StateFlow. The device is
 * resolved once, from the address in saved state, when the view model is built. loadFirmwareInfo
 * copies the device-information values, publishes a loading state, and queries the repository on
 * the IO dispatcher. It then publishes a loaded or error state. A successful result is also kept
 * in latestFirmware for callers.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.device.sgdevcie.update.FirmwareRepository
import im.xingzhe.model.firmware.FirmwareDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class XLinkFirmwareUpgradeViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val deviceAddress: String = savedStateHandle.get<String>("EXTRA_DEVICE_ADDRESS").orEmpty()

    /**
     * Resolved only at construction. If the device is not cached then, every later
     * loadFirmwareInfo call reports an error, even if the device appears afterwards.
     */
    private val device = XLink.getDeviceManager().getDeviceCache(deviceAddress)?.asSelriRel()
    private val repository = FirmwareRepository.getInstance()

    private val _uiState = MutableStateFlow(XLinkFirmwareUpgradeUiState.initial())
    val uiState: StateFlow<XLinkFirmwareUpgradeUiState> = _uiState

    var latestFirmware: FirmwareDetailEntity? = null
        private set

    /**
     * Kept so the failure branch can still report the device details it tried with.
     */
    private var latestDeviceInfo: XLinkFirmwareDeviceInfo? = null

    /**
     * Null name or device-information values become empty strings, so the info object never holds
     * nulls.
     */
    private fun toFirmwareDeviceInfo(device: IXLinkSelriRelDevice): XLinkFirmwareDeviceInfo = XLinkFirmwareDeviceInfo(
        device.name ?: "",
        device.disModel.value.orEmpty(),
        device.disSerialNumber.value.orEmpty(),
        device.disManufacture.value.orEmpty(),
        device.disHardwareVersion.value.orEmpty(),
        device.disFirmwareVersion.value.orEmpty()
    )

    fun loadFirmwareInfo() {
        val currentDevice = device
        if (currentDevice == null) {
            // An error with no device info, so the UI has no details to show.
            _uiState.value = XLinkFirmwareUpgradeUiState.error(
                null,
                "无法获取设备信息"
            )
            return
        }

        val deviceInfo = toFirmwareDeviceInfo(currentDevice)
        latestDeviceInfo = deviceInfo
        // Set before the coroutine starts, so observers see loading at once.
        _uiState.value = XLinkFirmwareUpgradeUiState.loading(deviceInfo)

        viewModelScope.launch {
            // Any exception from the request lands in onFailure instead of escaping the coroutine.
            runCatching {
                withContext(Dispatchers.IO) {
                    // Arguments go in the order model, serial, manufacturer, firmware version,
                    // hardware version, which differs from the field order of
                    // XLinkFirmwareDeviceInfo.
                    repository.requestFirmwareNormal(
                        deviceInfo.model.cleanText(),
                        deviceInfo.serialNumber.cleanText(),
                        deviceInfo.manufacturer.cleanText(),
                        deviceInfo.currentFirmwareVersion.cleanText(),
                        deviceInfo.hardwareVersion.cleanText()
                    )
                }
            }.onSuccess { entity ->
                latestFirmware = entity
                // Reads the current state, normally the loading state set above, and writes its
                // display text into the entity before publishing it.
                entity.deviceInfoString = _uiState.value.modelSerialText + "\n" + _uiState.value.hardwareFirmwareText
                _uiState.value = XLinkFirmwareUpgradeUiState.loaded(deviceInfo, entity)
            }.onFailure { _ ->
                _uiState.value = XLinkFirmwareUpgradeUiState.error(latestDeviceInfo)
            }
        }
    }
}
