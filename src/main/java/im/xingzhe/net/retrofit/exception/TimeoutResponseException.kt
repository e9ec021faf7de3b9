package im.xingzhe.net.retrofit.exception

import retrofit2.Response

/**
 * 请求超时HTTP异常
 */
class TimeoutResponseException(response: Response<Any>) : ResponseException(response)
