/*
 * Retrofit definition for fetching a DynamicLinkResponse by link key, written as a coroutine
 * function through the Continuation parameter; the result may be null.
 */
package im.xingzhe.dynamicad;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

public interface DynamicAdApi {

    @Nullable2
    @GET("/api/v1/dynamic_link/{linkKey}/")
    Object getDynamicLink(
            @Path("linkKey") @NotNull String linkKey,
            @NotNull Continuation<? super DynamicLinkResponse> continuation
    );

}
