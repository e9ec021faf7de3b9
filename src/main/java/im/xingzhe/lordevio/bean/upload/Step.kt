/*
 * Models one step as a data class; every field is nullable, mutable and defaults to null, so any
 * subset of them can be set.
 */
package im.xingzhe.lordevio.bean.upload

data class Step(
    var bbox: MutableList<Double>? = null,
    var direction_source: String? = null,
    var distance: Double? = null,
    var from: Int? = null,
    var instruction: String? = null,
    var maneuver: Int? = null,
    var street_name: String? = null,
    var to: Int? = null,
    var transport_type: String? = null,
)
