/*
 * Text-search response holding a count, status, info and infocode, and a nullable list of
 * PoiTextItem results.
 */
package im.xingzhe.lordevio.bean.search

data class PoiTextSearchResponse(
    var count: String? = null,
    var info: String? = null,
    var infocode: String? = null,
    var pois: List<PoiTextItem>? = null,
    var status: String? = null
)
