package im.xingzhe.xlink.onecodepass

import androidx.lifecycle.lifecycleScope

import co.lorvodex.xlink.core.model.data.AuthConfig
import co.lorvodex.xlink.core.model.data.AuthInfo
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel

import com.blankj.utilcode.util.ToastUtils

import app.status.ConnectStatus

import im.xingzhe.activity.account.auth.ScanConfirmRepository
import im.xingzhe.model.login.RequestQrParam
import im.xingzhe.model.login.ScanParam
import im.xingzhe.model.login.TokenParam
import im.xingzhe.model.login.TokenStatus
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.util.AppLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun OneCodePassActivity.runAuthFlow(device: IXLinkDevice) {
    try {
        val repository = ScanConfirmRepository.getInstance()
        // Missing device info becomes an empty string rather than failing the request.
        val sn = device.disSerialNumber.value ?: ""
        val model = device.disModel.value ?: ""
        val manufacturer = device.disManufacture.value ?: ""

        val response = repository.createLoginQrContent(
            RequestQrParam(2, 1, model, sn, manufacturer)
        )
        AppLog.info("", "")

        // A null data payload throws here and is handled in the catch branch.
        val token = response.data!!.token

        // Each step reuses the same token; any step that throws skips the rest.
        repository.scanLoginQr(ScanParam(token))

        repository.confirmLogin(TokenParam(token))

        val result = repository.getScanStatus(token)

        val scope = device.deviceStateCoroutineScope
        // The result is handled on the device's scope on IO, so it does not depend on this
        // activity's lifecycle.
        scope.launch(Dispatchers.IO) {
            authResultCoroutine(device, result)
        }
    } catch (e: Exception) {
        // On any failure, the message is shown, the mode is set to AuthFailed, and home opens
        // after the delay.
        e.printStackTrace()
        ToastUtils.showLong(e.message)
        applyUIMode(ConnectStatus.AuthFailed)
        // Fall back to the device home shortly after a failed authorization
        lifecycleScope.launch(Dispatchers.Main) {
            openHomeAfterDelay(device)
        }
    }
}

/**
 * The device half of the auth step: the approved login's tokens go to the bike computer as its
 * auth config (version 2.0.0 as its Wi-Fi config, updated now in seconds, its model and serial).
 * Home opens once the device has them; a missing login or a failed send shows AuthFailed first.
 */
internal suspend fun OneCodePassActivity.authResultCoroutine(device: IXLinkDevice, result: GenericResponse<TokenStatus>) {
    val status = result.data
    val sent = status != null && device.asSelriRel()?.sendAuthConfig(AuthConfig(System.currentTimeMillis() / 1000, "2.0.0",
        device.disModel.value ?: "", AuthInfo(status.refresh_token, status.refresh_token_expired, status.access_token,
            status.access_token_expired, status.user_id), device.disSerialNumber.value ?: "")) == true
    withContext(Dispatchers.Main) {
        if (sent) {
            openHomeAfterAuthDelay(device)
        } else {
            ToastUtils.showLong("授权信息发送失败，请稍后再试")
            applyUIMode(ConnectStatus.AuthFailed)
            openHomeAfterDelay(device)
        }
    }
}
