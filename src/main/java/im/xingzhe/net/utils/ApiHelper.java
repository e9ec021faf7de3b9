/*
 * Turns failed API calls into typed exceptions and extracts error payloads. One overload throws
 * based on the status of an ApiResponse. The other converts a caught Throwable into a
 * ResponseException that it returns, and rethrows only cancellation. On 401 or 403 while a user is
 * signed in, both clear the sign-in state and call App.getContext().userSignin() first. parseError
 * reads the "data" object of an ApiException's body with Gson.
 */
package im.xingzhe.net.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import im.xingzhe.App;
import im.xingzhe.net.core.ApiResponse;
import im.xingzhe.net.exception.ApiException;
import im.xingzhe.net.exception.BadRequestException;
import im.xingzhe.net.exception.RequestNotFoundException;
import im.xingzhe.net.exception.TimeoutException;
import im.xingzhe.net.exception.UnauthorizedRequestException;
import im.xingzhe.net.retrofit.exception.BadRequestResponseException;
import im.xingzhe.net.retrofit.exception.GsonParseException;
import im.xingzhe.net.retrofit.exception.GsonParseResponseException;
import im.xingzhe.net.retrofit.exception.ResponseException;
import im.xingzhe.net.retrofit.exception.UnKnownResponseException;
import im.xingzhe.net.retrofit.exception.UnauthorizedRequestResponseException;
import im.xingzhe.util.AppLog;

import java.util.concurrent.CancellationException;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * API 请求工具类
 */
public final class ApiHelper {


    /**
     * 检查请求结果, 错误时抛出异常
     * @param response {@link ApiResponse}
     * @throws BadRequestException 400 错误
     * @throws UnauthorizedRequestException 401 和 403 错误
     * @throws RequestNotFoundException 404 错误
     * @throws TimeoutException 408 错误
     */
    public static void checkResponseAndThrow(ApiResponse response) {
        // A successful response returns at once. Only statuses 400, 401, 403, 404 and 408 throw.
        // Any other failing status, such as 500, falls through every branch and the method returns
        // normally, so a normal return does not mean success.
        if (!response.isSuccessful()) {
            int code = response.code();
            if (code == 400) { // BAD_REQUEST
                throw new BadRequestException(response);
            } else if(code == 401 || code == 403) { // UNAUTHORIZED and FORBIDDEN
                // The sign-in reset runs only while signed in, and it completes before the
                // exception is thrown, so the state is already changed when the caller's catch
                // block runs.
                if (App.getContext().isUserSignin()) {
                    App.getContext().cleanSigninState();

                    App.getContext().userSignin();
                }
                throw new UnauthorizedRequestException(response);
            } else if (code == 404) { // NOT FOUND
                throw new RequestNotFoundException(response);
            } else if (code == 408) { // REQUEST TIMEOUT
                throw new TimeoutException(response);
            }
        }
    }


    /**
     * 解析服务器返回的错误结果
     * @param throwable {@link ApiException}
     * @param tClass Error 的 Class 类型
     * @param <T> 错误数据类型
     * @return 解析出的错误数据, 失败时为 null
     */
    public static <T> T parseError(Throwable throwable, Class<T> tClass) {

        // Returns null when the throwable is not an ApiException, when its body is null, or when
        // any step throws. For example, getJSONObject throws if "data" is missing or not an
        // object, and that is caught below. A body of {"code":1,"data":{"msg":"x"}} passes only
        // {"msg":"x"} to Gson, which maps it onto tClass.
        try {
            if (throwable instanceof ApiException) {
                String error = ((ApiException) throwable).bodyAsString();
                if (error != null) {
                    JSONObject errorObject = new JSONObject(error);
                    String dataString = errorObject.getJSONObject("data").toString();

                    Gson gson = new GsonBuilder().create();
                    return gson.fromJson(dataString, tClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 检查网络异常并重新封装为 ResponseException 异常
     * @param throwable 捕获的异常
     * @return GsonParseResponseException (GSon 解析异常), BadRequestResponseException (403),
     *         UnauthorizedRequestResponseException (401) 或 UnKnownResponseException (其他)
     * @throws RuntimeException 协程被取消时
     */
    public static ResponseException checkResponseAndThrow(Throwable throwable) {
        // 协程取消属于正常行为, 包装后重新抛出
        if (throwable instanceof CancellationException || 
            throwable.getClass().getSimpleName().contains("CancellationException")) {
            // A java.util.concurrent.CancellationException is itself a RuntimeException and is
            // rethrown unchanged. The name match also catches other classes named like it, and any
            // checked one among them is wrapped below with the original kept as cause.
            AppLog.d("ApiHelper", "Coroutine was cancelled (normal behavior): " + throwable.getMessage());
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            CancellationException cancellation = new CancellationException(throwable.getMessage());
            cancellation.initCause(throwable);
            throw cancellation;
        }
        
        // From here on the throwable is never rethrown; every path returns a ResponseException
        // built around it.
        AppLog.d("checkResponseAndThrow:", throwable.getMessage());
        throwable.printStackTrace();

        // The branches test the cause, not the throwable itself. An HttpException passed in
        // directly, rather than as a cause, is therefore returned as UnKnownResponseException.
        if (throwable instanceof RuntimeException
                && throwable.getCause() instanceof GsonParseException) {
            // GSon 解析异常
            GsonParseResponseException gspe = new GsonParseResponseException(
                    throwable.getMessage() != null ? throwable.getMessage() : "数据解析失败，请稍后重试",
                    throwable
            );
            return gspe;

        } else if (throwable instanceof RuntimeException &&
                throwable.getCause() instanceof HttpException) {
            HttpException httpError = (HttpException) throwable.getCause();
            Response response = httpError.response();
            // A null or successful response skips the status checks. Only 401 and 403 get their
            // own types, each after the sign-in reset. Any other status, such as 500, reaches the
            // UnKnownResponseException below.
            if (response != null && !response.isSuccessful()) {
                int code = response.code();
                if (code == 401) {
                    if (App.getContext().isUserSignin()) {
                        App.getContext().cleanSigninState();
                        App.getContext().userSignin();
                    }
                    return new UnauthorizedRequestResponseException(throwable);
                } else if (code == 403) {
                    if (App.getContext().isUserSignin()) {
                        App.getContext().cleanSigninState();
                        App.getContext().userSignin();
                    }
                    return new BadRequestResponseException(throwable);
                }
            }

            return new UnKnownResponseException(throwable);
        } else if (throwable instanceof RuntimeException) {
            return new UnKnownResponseException(throwable);
        } else {
            return new UnKnownResponseException(throwable);
        }
    }

}
