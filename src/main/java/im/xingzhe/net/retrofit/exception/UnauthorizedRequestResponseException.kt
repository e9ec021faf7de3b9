/*
 * Wraps a throwable. When it has no message, a RuntimeException without a cause gets one fallback
 * and anything else gets another.
 */
package im.xingzhe.net.retrofit.exception

/**
 * 请求的HTTP异常
 */
class UnauthorizedRequestResponseException(val throwable: Throwable) :
    ResponseException(throwable.message ?: if (throwable is RuntimeException && throwable.cause == null) "认证失败" else "未授权，请重新登录", throwable) {
    override fun toString(): String {
        return message ?: "未授权，请重新登录"
    }
}
