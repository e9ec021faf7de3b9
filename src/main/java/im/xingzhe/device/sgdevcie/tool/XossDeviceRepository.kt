/*
 * A single shared instance fetches the latest GNSS ephemeris record from a lazily created Retrofit
 * service, with one method per source name.
 */
package im.xingzhe.device.sgdevcie.tool

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.device.GNSSInfoBean
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class XossDeviceRepository {

    companion object : SingletonHolder<XossDeviceRepository>({ XossDeviceRepository() })

    /**
     * The service is created on first use, not when the singleton is built.
     */
    private val mService: XossDeviceSGService by lazy {
        XossRetrofitApiClient.getInstance().create(XossDeviceSGService::class.java)
    }

    suspend fun getGNSSInfoStartCourse(): GNSSInfoBean {
        return mService.getDeviceEphemerisLatestRecord("starcourse")
            .data.first()
    }
    suspend fun getGNSSInfoUbox(): GNSSInfoBean {
        return mService.getDeviceEphemerisLatestRecord("ubox")
            .data.first()
    }

}
