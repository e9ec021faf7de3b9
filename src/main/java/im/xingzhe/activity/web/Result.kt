/*
 * Mutable holder for two optional string fields, direction and lastUserPhone.
 */
package im.xingzhe.activity.web

data class Result(
    var direction: String? = null,
    var lastUserPhone: String? = null
)
