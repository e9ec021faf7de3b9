/*
 * Holds one nullable url that defaults to null, so no argument is needed.
 */
package im.xingzhe.activity.web.data

data class NewWebPageData(
        var url : String? = null

)
