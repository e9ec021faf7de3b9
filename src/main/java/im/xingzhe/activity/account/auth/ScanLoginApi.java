/*
 * Declares Retrofit endpoints for QR-code scan login in the Kotlin suspend shape: each method
 * takes a trailing Continuation and returns Object, so Kotlin callers see suspend functions
 * yielding a GenericResponse. The endpoints create a login QR code, query its status by token,
 * report a scan and confirm the login. Request bodies are the parameter models sent as JSON
 * bodies, and the status query passes the token as a query parameter.
 */
package im.xingzhe.activity.account.auth;

import im.xingzhe.model.login.QrContent;
import im.xingzhe.model.login.RequestQrParam;
import im.xingzhe.model.login.ScanData;
import im.xingzhe.model.login.ScanParam;
import im.xingzhe.model.login.TokenParam;
import im.xingzhe.model.login.TokenStatus;
import im.xingzhe.net.retrofit.GenericResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

public interface ScanLoginApi {
    /**
     * 获取登录二维码
     */
    @POST("/api/scan_login/qrcode/")
    @Nullable2
    Object createLoginQrContent(@Body @NotNull RequestQrParam param, @NotNull Continuation<? super GenericResponse<QrContent>> continuation);

    /**
     * 获取二维码状态
     */
    @GET("/api/scan_login/status/")
    @Nullable2
    Object getScanStatus(@Query("token") @NotNull String token, @NotNull Continuation<? super GenericResponse<TokenStatus>> continuation);

    /**
     * 扫描二维码
     */
    @POST("/api/scan_login/scan/")
    @Nullable2
    Object scanLoginQr(@Body @NotNull ScanParam param, @NotNull Continuation<? super GenericResponse<ScanData>> continuation);

    /**
     * 登录确认
     */
    @POST("/api/scan_login/confirm/")
    @Nullable2
    Object confirmLogin(@Body @NotNull TokenParam param, @NotNull Continuation<? super GenericResponse<Unit>> continuation);
}
