/*
 * Fetches firmware details for one device. It hands the model, serial number, manufacturer,
 * current firmware version and hardware version from the request info to the view model's firmware
 * repository, then returns that call's nullable result.
 */
package im.xingzhe.xlink.home.selrirel

import im.xingzhe.model.firmware.FirmwareDetailEntity

internal class FirmwareDetailRequest(
    private val model: XLinkSelriRelViewModel,
    private val info: SelriRelFirmwareRequestInfo,
) {

    suspend operator fun invoke(): FirmwareDetailEntity? {
        return model.firmwareRepository.requestFirmwareNormal(
            info.model,
            info.serialNumber,
            info.manufacturer,
            info.currentFirmwareVersion,
            info.hardwareVersion,
        )
    }
}
