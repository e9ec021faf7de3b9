package im.xingzhe.net.retrofit.exception

import retrofit2.Response

/**
 * 请求的资源不存在HTTP异常
 */
class RequestNotFoundResponseException(response: Response<Any>) : ResponseException(response)
