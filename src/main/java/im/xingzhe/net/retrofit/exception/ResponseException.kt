/*
 * Base HTTP exception that can hold a Retrofit response and parse its body into a GenericResponse.
 * getGenericResponse uses the stored response. If none is stored, it takes the response from an
 * HttpException found in the cause chain. It then parses the error body and falls back to the
 * success body's string form.
 */
package im.xingzhe.net.retrofit.exception

import com.google.gson.reflect.TypeToken
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.util.ui.GsonUtils
import retrofit2.HttpException
import retrofit2.Response

/**
 * 请求的HTTP异常，包含 response 字段，有验证错误信息
 */
open class ResponseException : RuntimeException {
    /**
     * Set only by the Response constructor. The message constructors leave it null, so
     * getGenericResponse then searches the cause chain instead.
     */
    var response: Response<Any>? = null

    constructor() : super() {}

    constructor(response: Response<Any>) {
        this.response = response
    }

    constructor(message: String) : super(message) {}

    constructor(message: String, e: Throwable?) : super(message, e) {}

    fun <T> getGenericResponse(): GenericResponse<T>? {
        return try {
            var response = response
            if (response == null) {

                // 从异常链中查找原始的HttpException以获取response
                var throwable: Throwable? = this
                var httpException: HttpException? = null

                // 最多向上查找4层cause
                var loop = 0
                // Examines at most four throwables, starting with this exception itself, and stops
                // as soon as an HttpException is found.
                while (throwable != null && loop < 4 && httpException == null) {
                    if (throwable is HttpException) {
                        httpException = throwable
                    } else {
                        throwable = throwable.cause
                    }
                    loop++
                }
                if (httpException != null) {
                    response = (httpException.response() as Response<Any>?)
                } else {
                    response = null
                }
            }
            if (response == null) {
                return null
            }
            var jsonStr = readErrorBodyString(response)

            if (jsonStr == null) {
                jsonStr = ""
            }
            if (jsonStr.isNotEmpty()) {
                // Parses as GenericResponse<Any> and casts unchecked to GenericResponse<T>, so the
                // type of its data is not checked here.
                GsonUtils.getInstance().fromJson<Any>(jsonStr, object : TypeToken<GenericResponse<Any>>() {}.type) as GenericResponse<T>?
            } else {
                val objectBody = response.body()?.toString() ?: ""
                if (objectBody.isNotEmpty()) {
                    GsonUtils.getInstance().fromJson<Any>(objectBody, object : TypeToken<GenericResponse<Any>>() {}.type) as GenericResponse<T>?
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any exception during reading or parsing yields null rather than being thrown to the
            // caller.
            e.printStackTrace()
            null
        }
    }

    private fun readErrorBodyString(response: Response<Any>?): String? {
        if (response != null) {
            val body = response.errorBody()
            if (body != null) {
                try {
                    // Pulls the whole body into the source buffer and reads a clone of it, so this
                    // read does not consume the buffered bytes.
                    val source = body.source()
                    // Buffer the entire body.
                    source.request(java.lang.Long.MAX_VALUE) // No limit.
                    return source.buffer.clone().readUtf8()
                } catch (e: Exception) {
                }

            }
        }
        return null
    }

}
