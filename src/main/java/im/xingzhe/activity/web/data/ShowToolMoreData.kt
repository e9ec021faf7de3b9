/*
 * Mutable holder for a show flag and a type string, both null by default.
 */
package im.xingzhe.activity.web.data

data class ShowToolMoreData(
        var show: Boolean? = null,
        var type: String? = null
)
