/*
 * Summarizes a route's slope segments from JSON: overall segment count and distance, plus
 * breakdowns by direction and by category held in nested objects.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

data class RouteAnalysisSlopeSummary(
    @SerializedName("total_segments")
    val totalSegments: Int? = null,
    @SerializedName("total_distance")
    val totalDistance: Double? = null,
    @SerializedName("by_direction")
    val byDirection: RouteAnalysisSlopeDirections? = null,
    @SerializedName("by_category")
    val byCategory: RouteAnalysisSlopeCategories? = null
)
