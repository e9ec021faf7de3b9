/*
 * Wraps a throwable as a ResponseException, with a fixed message when it has none.
 */
package im.xingzhe.net.retrofit.exception

/**
 * 请求的HTTP异常
 */
class BadRequestResponseException(val throwable: Throwable) :
    ResponseException(throwable.message ?: "登录信息过期，请重新登录", throwable) {
    override fun toString(): String {
        return message ?: "登录信息过期，请重新登录"
    }
}
