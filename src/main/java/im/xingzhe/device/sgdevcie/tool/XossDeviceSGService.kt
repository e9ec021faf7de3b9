package im.xingzhe.device.sgdevcie.tool

import im.xingzhe.model.device.GNSSInfoBean
import im.xingzhe.net.retrofit.GenericResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The device server's satellite data (ephemeris) records, read by XossDeviceRepository: the newest
 * file of a provider ("ubox" or "starcourse"), with its expiry and download address.
 */
interface XossDeviceSGService {

    @GET("/api/opendevice/ephemeris/latest/")
    suspend fun getDeviceEphemerisLatestRecord(@Query("type") type: String): GenericResponse<List<GNSSInfoBean>>
}
