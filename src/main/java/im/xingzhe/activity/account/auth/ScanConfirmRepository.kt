/*
 * Wraps a Retrofit ScanLoginApi in one shared repository for scan-to-login requests: creating a
 * login QR, reporting a scan, polling scan status, and confirming or rejecting a token.
 */
package im.xingzhe.activity.account.auth

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.login.QrContent
import im.xingzhe.model.login.RequestQrParam
import im.xingzhe.model.login.ScanData
import im.xingzhe.model.login.ScanParam
import im.xingzhe.model.login.TokenParam
import im.xingzhe.model.login.TokenStatus
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class ScanConfirmRepository {

    /**
     * Built on first access, so the Retrofit client is only touched once a request is made; the
     * default lazy mode synchronizes that first creation.
     */
    private val api : ScanLoginApi by lazy { createApi()}

    private fun createApi(): ScanLoginApi {
        return XossRetrofitApiClient.getInstance().create(ScanLoginApi::class.java)
    }

    @JvmName("apiInstance")
    private fun getApi() = api

    suspend fun confirmLogin(param: TokenParam): GenericResponse<Unit> = getApi().confirmLogin(param)

    suspend fun createLoginQrContent(param: RequestQrParam): GenericResponse<QrContent> = getApi().createLoginQrContent(param)

    suspend fun getScanStatus(token: String): GenericResponse<TokenStatus> = getApi().getScanStatus(token)

    suspend fun scanLoginQr(param: ScanParam): GenericResponse<ScanData> = getApi().scanLoginQr(param)


    /**
     * Callers reach the shared instance through getInstance(), as the view model does for every
     * request.
     */
    companion object : SingletonHolder<ScanConfirmRepository>(::ScanConfirmRepository)


}
