/*
 * Carries a JSON parse failure together with the raw response text and the target type name, so
 * the failure can be traced. The companion factory picks a message prefix from the kind of Gson
 * exception. toString appends the raw data and the type on extra lines when they are non-empty.
 */
package im.xingzhe.net.retrofit.exception

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

/**
 * Gson 解析异常
 * 提供原始响应数据以便排查问题
 */
class GsonParseException : RuntimeException {
    
    /**
     * 原始响应数据（可能为 null）
     */
    var rawResponse: String? = null
        private set
    
    /**
     * 目标解析类型（可能为 null）
     */
    var targetType: String? = null
        private set

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
    
    constructor(message: String, cause: Throwable, rawResponse: String?, targetType: String?) : super(message, cause) {
        this.rawResponse = rawResponse
        this.targetType = targetType
    }
    
    companion object {
        /**
         * 从 Gson 异常创建 GsonParseException
         * @param cause 原始异常
         * @param rawResponse 原始响应数据
         * @param targetType 目标类型名称
         */
        fun fromGsonException(cause: Throwable, rawResponse: String?, targetType: String?): GsonParseException {
            // JsonSyntaxException is tested first because it is a subclass of JsonParseException;
            // if the order were swapped, the second branch would catch it.
            val message = when (cause) {
                is JsonSyntaxException -> "JSON语法错误：${cause.message}"
                is JsonParseException -> "JSON解析错误：${cause.message}"
                else -> "数据解析失败：${cause.message}"
            }
            return GsonParseException(message, cause, rawResponse, targetType)
        }
    }
    
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(super.toString())
        // Null and empty values are both skipped, so an exception built without them prints like a
        // plain RuntimeException.
        if (!rawResponse.isNullOrEmpty()) {
            sb.append("\n原始响应数据: ").append(rawResponse)
        }
        if (!targetType.isNullOrEmpty()) {
            sb.append("\n目标解析类型: ").append(targetType)
        }
        return sb.toString()
    }
}
