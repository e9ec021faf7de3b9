/*
 * Runs the three steps of handling a scanned login QR token: scanned, confirm and cancel. Each
 * step runs its repository call inside BaseViewModel.execute along with the caller's error
 * callback. Each posts the whole GenericResponse to its own SingleLiveEvent, which the screen
 * observes.
 */
package im.xingzhe.activity.account

import android.app.Application
import im.xingzhe.model.login.ScanData
import im.xingzhe.model.login.ScanParam
import im.xingzhe.model.login.TokenParam
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.net.retrofit.GenericResponse

/**
 * 扫描确认页面
 */
class ScanConfirmViewModel : BaseViewModel() {

    val scannedResult = SingleLiveEvent<GenericResponse<ScanData>>()
    val confirmResult = SingleLiveEvent<GenericResponse<Unit>>()
    val cancelResult = SingleLiveEvent<GenericResponse<Unit>>()

    fun cancel(
        token: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit,
    ) {
        execute({
            // Cancel uses the same confirmLogin call as confirm. The only difference is that it
            // passes false as the second TokenParam argument, where confirm leaves that argument
            // at its default.
            cancelResult.postValue(
                ScanConfirmRepository.getInstance().confirmLogin(
                    TokenParam(token, false)
                )
            )
        }, errorGenericResponseCallBack)
    }

    fun confirm(
        token: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit,
    ) {
        execute({
            confirmResult.postValue(
                ScanConfirmRepository.getInstance().confirmLogin(
                    TokenParam(token)
                )
            )
        }, errorGenericResponseCallBack)
    }

    fun scanned(
        token: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit,
    ) {
        execute({
            scannedResult.postValue(
                ScanConfirmRepository.getInstance().scanLoginQr(
                    ScanParam(token)
                )
            )
        }, errorGenericResponseCallBack)
    }
}
