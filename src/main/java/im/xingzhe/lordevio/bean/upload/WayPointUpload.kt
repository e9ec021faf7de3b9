/*
 * Holds one uploadable waypoint: position, title, content, image reference and type ids.
 */
package im.xingzhe.lordevio.bean.upload

data class WayPointUpload(
    var lat: Double? = null,
    var lng: Double? = null,
    var title: String? = null,
    var content: String? = null,
    var image: String? = null,
    var type: List<Int>? = null
)
