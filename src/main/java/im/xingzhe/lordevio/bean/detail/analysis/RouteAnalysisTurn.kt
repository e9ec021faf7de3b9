/*
 * Holds one turn or curve record from route analysis JSON, read and written by Gson through the
 * field annotations. Every property is nullable and defaults to null, so a key absent from the
 * payload leaves its property null.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

/**
 * Each annotation ties a property to its snake_case JSON key, for example turn_angle_deg to
 * turnAngleDegrees. A property can be renamed without breaking parsing only while its annotation
 * keeps the key.
 */
data class RouteAnalysisTurn(
    @SerializedName("category") val category: String? = null,
    @SerializedName("continuity_group_id") val continuityGroupId: Int? = null,
    @SerializedName("continuity_type") val continuityType: String? = null,
    @SerializedName("curvature") val curvature: Double? = null,
    @SerializedName("curve_end_distance") val curveEndDistance: Double? = null,
    @SerializedName("curve_length") val curveLength: Double? = null,
    @SerializedName("curve_start_distance") val curveStartDistance: Double? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("end_index") val endIndex: Int? = null,
    @SerializedName("grade") val grade: Double? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("mean_curvature") val meanCurvature: Double? = null,
    @SerializedName("point_index") val pointIndex: Int? = null,
    @SerializedName("radius") val radius: Double? = null,
    @SerializedName("slope_status") val slopeStatus: String? = null,
    @SerializedName("start_index") val startIndex: Int? = null,
    @SerializedName("suggested_speed_kmh") val suggestedSpeedKmh: Int? = null,
    @SerializedName("turn_angle_deg") val turnAngleDegrees: Double? = null
)
