/*
 * Retrofit suspend endpoints for the device registry. Bind and unbind POST an
 * XPairDeviceBoundParam body and return the raw retrofit Response of String, so the caller reads
 * the HTTP status from it. The list call is a GET with no parameters whose body is wrapped in
 * GenericResponse.
 */
package im.xingzhe.device.sgdevcie.xpair.net;

import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam;
import im.xingzhe.device.sgdevcie.xpair.uimodel.XossBoundedDevice;
import im.xingzhe.net.retrofit.GenericResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * Each trailing Continuation marks a Kotlin suspend function; the Object return may be a
 * suspension marker rather than the result.
 */
public interface XPairService {

    @Nullable2
    @POST("/api/v2/opendevice/registry/connect/")
    Object boundDevice(@Body @NotNull XPairDeviceBoundParam params,
                       @NotNull Continuation<? super Response<String>> continuation);


    //解绑
    @Nullable2
    @POST("/api/v2/opendevice/registry/disconnect/")
    Object unboundDevice(@Body @NotNull XPairDeviceBoundParam params,
                       @NotNull Continuation<? super Response<String>> continuation);


    ///获取配对列表
    @Nullable2
    @GET("/api/v2/opendevice/registry/")
    Object boundedList(  @NotNull Continuation<? super GenericResponse<List<XossBoundedDevice>>> continuation);
}
