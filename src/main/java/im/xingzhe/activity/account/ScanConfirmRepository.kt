/*
 * Provides one shared repository over the scan-login Retrofit service. Callers reach it through
 * the companion's getInstance, and each suspend method hands its parameter object straight to the
 * matching ScanLoginApi call.
 */
package im.xingzhe.activity.account

import im.xingzhe.activity.account.auth.ScanLoginApi
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.login.ScanData
import im.xingzhe.model.login.ScanParam
import im.xingzhe.model.login.TokenParam
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class ScanConfirmRepository {

    /**
     * The Retrofit service is not created until the first request uses this property.
     */
    private val api by lazy {
        createApi()
    }

    suspend fun confirmLogin(param: TokenParam): GenericResponse<Unit> {
        return api.confirmLogin(param)
    }

    suspend fun scanLoginQr(param: ScanParam): GenericResponse<ScanData> {
        return api.scanLoginQr(param)
    }

    companion object : SingletonHolder<ScanConfirmRepository>(::ScanConfirmRepository) {
        private fun createApi(): ScanLoginApi {
            return XossRetrofitApiClient.getInstance().create(ScanLoginApi::class.java)
        }
    }
}
