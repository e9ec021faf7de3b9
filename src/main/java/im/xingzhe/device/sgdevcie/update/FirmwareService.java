/*
 * Retrofit endpoints for fetching firmware detail. Each method is a Kotlin suspend function seen
 * from Java: the trailing Continuation receives the GenericResponse, and the Object return may be
 * a suspension marker rather than the value.
 */
package im.xingzhe.device.sgdevcie.update;

import im.xingzhe.model.firmware.FirmwareDetailEntity;
import im.xingzhe.net.retrofit.GenericResponse;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * Both calls POST a caller-built RequestBody, whose content type the caller chooses, and differ
 * only in path.
 */
public interface FirmwareService {

    //正常更新接口
    @Nullable2
    @POST("/api/opendevice/firmwares/firmware_update/")
    Object requestFirmwareNormal(@Body @NotNull RequestBody params,
                                 @NotNull Continuation<? super GenericResponse<FirmwareDetailEntity>> continuation);


    //DFU更新接口
    @Nullable2
    @POST("/api/opendevice/firmwares/dfu_update/")
    Object requestFirmwareDFU(@Body @NotNull RequestBody params,
                              @NotNull Continuation<? super GenericResponse<FirmwareDetailEntity>> continuation);
}
