/*
 * Runs each scan-login request through BaseViewModel.execute and posts the raw response to its own
 * SingleLiveEvent, so each screen observer gets it once. The view model keeps no token or login
 * state, so callers pass the token on every call and may start requests in any order.
 */
package im.xingzhe.activity.account.auth

import com.blankj.utilcode.util.DeviceUtils
import im.xingzhe.model.login.QrContent
import im.xingzhe.model.login.RequestQrParam
import im.xingzhe.model.login.ScanData
import im.xingzhe.model.login.ScanParam
import im.xingzhe.model.login.TokenParam
import im.xingzhe.model.login.TokenStatus
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.net.retrofit.GenericResponse

class ScanConfirmViewModel : BaseViewModel() {


    /**
     * Responses are posted as they arrive, so observers must check each GenericResponse
     * themselves; the per-call error callback is handed to execute along with the request.
     */
    val scannedResult: SingleLiveEvent<GenericResponse<ScanData>> = SingleLiveEvent()
    val confirmResult: SingleLiveEvent<GenericResponse<Unit>> = SingleLiveEvent()
    val cancelResult: SingleLiveEvent<GenericResponse<Unit>> = SingleLiveEvent()
    val qrContentResult: SingleLiveEvent<GenericResponse<QrContent>> = SingleLiveEvent()
    val tokenStatusResult: SingleLiveEvent<GenericResponse<TokenStatus>> = SingleLiveEvent()

    /**
     * 取消登录：以 false 提交确认请求
     */
    fun cancel(token: String, errorGenericResponseCallBack: (Int?, String) -> Unit) {
        execute({
            // Cancelling reuses the confirm endpoint with false, but posts to cancelResult so the
            // screen can tell a rejection from an approval.
            cancelResult.postValue(ScanConfirmRepository.getInstance().confirmLogin(
                TokenParam(
                    token,
                    false
                ))
            )
        }, errorGenericResponseCallBack)
    }

    /**
     * 确认登录
     */
    fun confirm(token: String, errorGenericResponseCallBack: (Int?, String) -> Unit) {
        execute({
            // Omits TokenParam's second argument and relies on its value there, unlike cancel,
            // which passes false.
            confirmResult.postValue(
                ScanConfirmRepository.getInstance().confirmLogin(
                    TokenParam(
                        token
                    )
                )
            )
        }, errorGenericResponseCallBack)
    }

    /**
     * 生成扫码登录二维码链接
     */
    fun requestQrContent(token:String, errorGenericResponseCallBack: (Int?, String) -> Unit) {
        execute({
            // The request carries only the device model and manufacturer read from DeviceUtils.
            qrContentResult.postValue(ScanConfirmRepository.getInstance().createLoginQrContent(RequestQrParam(device_model = DeviceUtils.getModel(), device_manufacturer = DeviceUtils.getManufacturer())))
        }, errorGenericResponseCallBack)
    }

    /**
     * 查询扫码登录状态
     */
    fun requestScanStatus(token: String, errorGenericResponseCallBack: (Int?, String) -> Unit){
        execute({
            // Each call is a single poll, so any repeating is left to the caller; with postValue,
            // polls that finish before the main thread runs may reach observers as only the last
            // one.
            tokenStatusResult.postValue(ScanConfirmRepository.getInstance().getScanStatus(token))
        }, errorGenericResponseCallBack)
    }


    /**
     *  扫码后，请求登录信息。
     */
    fun scanned(token: String, errorGenericResponseCallBack: (Int?, String) -> Unit) {
        execute({
            // Wraps the scanned token in ScanParam and posts the returned ScanData to
            // scannedResult.
            scannedResult.postValue(ScanConfirmRepository.getInstance().scanLoginQr(ScanParam(token)))
        }, errorGenericResponseCallBack)
    }
}
