/*
 * Nullable holder of a response code, message and typed result.
 */
package im.xingzhe.activity.web

data class GenericResponse<T>(
    var code: Int? = null,
    var message: String? = null,
    var result: T? = null
)
