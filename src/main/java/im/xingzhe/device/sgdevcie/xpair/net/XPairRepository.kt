/*
 * Exposes the device bind, unbind and bound-list endpoints as suspend functions, each forwarding
 * straight to a Retrofit service created from the shared API client.
 */
package im.xingzhe.device.sgdevcie.xpair.net

import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sgdevcie.xpair.uimodel.XossBoundedDevice
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import retrofit2.Response

class XPairRepository {

    /**
     * Built on first access, so the shared client is asked for the service only once a call is
     * made.
     */
    private val mService by lazy {
        XossRetrofitApiClient.getInstance().create(XPairService::class.java)
    }

    /**
     * Bind and unbind return the raw Response, so callers must check the status and body
     * themselves.
     */
    companion object : SingletonHolder<XPairRepository>(::XPairRepository)

    suspend fun boundDevice(param: XPairDeviceBoundParam): Response<String> = mService.boundDevice(param)

    suspend fun boundedList(): GenericResponse<List<XossBoundedDevice>> = mService.boundedList()

    suspend fun unBoundDevice(param: XPairDeviceBoundParam): Response<String> = mService.unboundDevice(param)
}
