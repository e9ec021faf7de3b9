/*
 * Geocode search response holding a count, a status and a nullable list of Data entries.
 */
package im.xingzhe.lordevio.bean.search

data class PoiSearchResponse(
    var count: String? = null,
    var geocodes: List<Data>? = null,
    var status: String? = null
)
