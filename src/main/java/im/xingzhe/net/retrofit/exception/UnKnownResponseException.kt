/*
 * Wraps a throwable, choosing a fallback message from its type and cause when it carries no
 * message.
 */
package im.xingzhe.net.retrofit.exception

/**
 * 未知错误
 */
class UnKnownResponseException(val throwable: Throwable) :
    ResponseException(throwable.message ?: if (throwable is RuntimeException) {
        if (throwable.cause != null) "网络请求异常" else "未知错误"
    } else "网络请求失败", throwable) {
    override fun toString(): String {
        return message ?: "网络请求失败"
    }
}
