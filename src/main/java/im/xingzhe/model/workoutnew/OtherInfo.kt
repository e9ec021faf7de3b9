/*
 * Holds nullable ftp, lthr, timestamp and segment values; timestamps and segment fields are
 * strings, all defaulting to null.
 */
package im.xingzhe.model.workoutnew

data class OtherInfo(
    var ftp: Double? = null,
    var local_timestamp: String? = null,
    var lthr: Int? = null,
    var segment_cadence: String? = null,
    var segment_heart: String? = null,
    var timestamp: String? = null
)
