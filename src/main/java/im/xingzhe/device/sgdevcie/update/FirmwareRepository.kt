/*
 * A single shared instance asks the server for firmware details for a device. Each request method
 * serializes a request object to JSON with GsonUtil, sends it as an application/json body to one
 * of two service endpoints and returns the response's data field. The methods differ only in the
 * request fields and the endpoint they use.
 */
package im.xingzhe.device.sgdevcie.update

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.util.GsonUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class FirmwareRepository {

    companion object : SingletonHolder<FirmwareRepository>({ FirmwareRepository() })

    private val mService: FirmwareService by lazy {
        XossRetrofitApiClient.getInstance().create(FirmwareService::class.java)
    }

    suspend fun requestFirmwareDFU(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String,
        dfu: String
    ): FirmwareDetailEntity {

        // The same JSON media type is built in every method and attached to the serialized body.
        val type = "application/json".toMediaTypeOrNull()
        // hardware_version is passed for two consecutive arguments (hardware_version, hw_rev).
        val body = GsonUtil.toJson(firmwareRequest(
            dfu, model, sn, manufacturer, current_firmware_version,
            hardware_version, hardware_version
        )
        ).toRequestBody(type)

        return mService.requestFirmwareDFU(body).data
    }

    /**
     * Sends an empty dfu field and uses the normal endpoint instead of the DFU one.
     */
    suspend fun requestFirmwareNormal(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String
    ): FirmwareDetailEntity {
        val type = "application/json".toMediaTypeOrNull()
        val body = GsonUtil.toJson(firmwareRequest(
            "", model, sn, manufacturer, current_firmware_version,
            hardware_version, hardware_version
        )
        ).toRequestBody(type)
        return mService.requestFirmwareNormal(body).data
    }

    /**
     * Same fields as the normal request plus "android" and true, and it still posts to the normal
     * endpoint.
     */
    suspend fun requestFirmwareTest(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String
    ): FirmwareDetailEntity {
        val type = "application/json".toMediaTypeOrNull()
        val body = GsonUtil.toJson(
            firmwareRequest(
                "", model, sn, manufacturer, current_firmware_version,
                hardware_version, hardware_version, "android", true
            )
        ).toRequestBody(type)
        return mService.requestFirmwareNormal(body).data
    }

    /**
     * Overload that takes only a device address; firmwareDFURequest builds the whole body from it,
     * and the result goes to the DFU endpoint.
     */
    suspend fun requestFirmwareDFU(deviceAddress: String): FirmwareDetailEntity {
        val type = "application/json".toMediaTypeOrNull()
        val body = GsonUtil.toJson(firmwareDFURequest(deviceAddress)).toRequestBody(type)
        return mService.requestFirmwareDFU(body).data
    }
}
