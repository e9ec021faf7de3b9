/*
 * Maps a failure to a user-facing message. handleException walks the cause chain looking for a
 * parse, HTTP, timeout or connection error, and handleHttpError turns an HTTP status code into
 * text.
 */
package im.xingzhe.net.retrofit.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object NetworkExceptionHandler {

    fun handleException(throwable: Throwable): String {
        var throwable: Throwable? = throwable
        // Checks at most eight links. A null link matches no branch and stays null, so a shorter
        // chain runs through to the generic message.
        for (i in 0..7) {
            if (throwable is GsonParseException || throwable is JsonParseException) {
                return "数据加载失败，请稍后重试"
            } else if (throwable is HttpException) {
                return handleHttpError(throwable.code())
            } else if (throwable is SocketTimeoutException) {
                return "请求超时，请重试"
            } else if (throwable is UnknownHostException) {
                return "暂时无法连接，请稍后重试"
            } else if (throwable is ConnectException) {
                return "暂时无法连接，请稍后重试"
            }
            throwable = throwable?.cause
        }
        return "加载失败，请重试"
    }

    fun handleHttpError(code: Int): String = when (code) {
        400 -> "请求未能完成，请重试"
        401 -> "登录已过期，请重新登录"
        403 -> "暂时无法访问此内容"
        404 -> "请求的资源不存在"
        500, 502, 503 -> "服务暂时不可用，请稍后重试"
        504 -> "服务响应超时，请稍后重试"
        else -> "网络请求失败，请稍后重试"
    }
}
