/*
 * Holds distance, elevation gain, grade and altitude bounds, plus id, uuid, texts and times, as a
 * data class; every property is nullable and mutable and defaults to null.
 */
package im.xingzhe.lordevio.bean.upload

data class UploadLordeVioResponseData(
    var avg_grade: Double? = null,
    var create_time: Long? = null,
    var modify_time: Long? = null,
    var desc: String? = null,
    var distance: Double? = null,
    var elevation_gain: Double? = null,
    var id: Long? = null,
    var sport: Int? = null,
    var title: String? = null,
    var type: Int? = null,
    var uuid: String? = null,
    var min_altitude: Double? = null,
    var max_altitude: Double? = null,
    )
