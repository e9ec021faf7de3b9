/*
 * Reports a data parse failure as a ResponseException, keeping the cause, the raw response text
 * and the target type name. All three stay null when the message-only constructor is used.
 */
package im.xingzhe.net.retrofit.exception

/**
 * 数据解析异常
 */
class GsonParseResponseException : ResponseException {
    
    /**
     * 原始的 Gson 异常
     */
    var gsonException: Throwable? = null
        private set
    
    /**
     * 原始响应数据
     */
    var rawResponse: String? = null
        private set
    
    /**
     * 目标类型名称
     */
    var targetType: String? = null
        private set

    constructor(message: String) : super(message)

    /**
     * The cause is kept in gsonException as well as passed to the superclass, so both refer to the
     * same throwable.
     */
    constructor(message: String, cause: Throwable) : super(message, cause) {
        this.gsonException = cause
    }
    
    constructor(message: String, cause: Throwable, rawResponse: String?, targetType: String?) : super(message, cause) {
        this.gsonException = cause
        this.rawResponse = rawResponse
        this.targetType = targetType
    }

    override fun toString(): String {
        return message ?: "数据解析异常"
    }
}
