/*
 * Holds one route's analysis result as read from JSON: identifiers, distance, and lists of climbs,
 * descents, slope segments, turns and risk points. Every field is nullable with a null default, so
 * an absent key leaves null.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Gson uses RouteAnalysisResponseAdapter for this type instead of reflection, so the
 * SerializedName keys below apply only if that adapter honours them; the "points" key fills
 * pointCount, a number, not a list.
 */
@JsonAdapter(RouteAnalysisResponseAdapter::class)
data class RouteAnalysisResponse(
    @SerializedName("route_id") val routeId: Long? = null,
    @SerializedName("version") val version: Int? = null,
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("points") val pointCount: Int? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("climbs") val climbs: List<RouteAnalysisClimb>? = null,
    @SerializedName("descents") val descents: List<RouteAnalysisDescent>? = null,
    @SerializedName("slope_segments") val slopeSegments: List<RouteAnalysisSlopeSegment>? = null,
    @SerializedName("slope_summary") val slopeSummary: RouteAnalysisSlopeSummary? = null,
    @SerializedName("turns") val turns: List<RouteAnalysisTurn>? = null,
    @SerializedName("risk_points") val riskPoints: List<RouteAnalysisRiskPoint>? = null
)
