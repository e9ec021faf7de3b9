/*
 * Retrofit endpoint written as a suspend-style method that requests animation records for a list
 * of ids, sent as a repeated id query parameter. The result arrives through the Continuation as a
 * GenericResponse wrapping a list of NebulaAnimation.
 */
package im.xingzhe.mvvm.nebula;

import im.xingzhe.net.retrofit.GenericResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

public interface NebulaService {
    @GET("/api/v1/workshop/animation/list_by_id/")
    @Nullable2
    Object getSportSetting(@Query("id") @NotNull List<Integer> id, @NotNull Continuation<? super GenericResponse<List<NebulaAnimation>>> continuation);
}
