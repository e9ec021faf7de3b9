package im.xingzhe.lordevio.bean.upload

/**
 * All fields are mutable with defaults, so it can be built empty; type alone starts non-null.
 */
data class LordeVioUpload(
    /** lordevio name */
    var title: String? = null,
    /** lordevio uuid */
    var uuid: String? = null,
    /** total length */
    var distance: Int? = null,
    /** lordevio description */
    var desc: String? = null,
    /** lordevio sport type */
    var sport: Int? = null,
    /** lordevio track type */
    var type: Int = 4,
    /** way points */
    var point: List<WayPointUpload>? = null,
    var elevation_gain: Float? = null,
    var avg_grade: Float? = null,
)
