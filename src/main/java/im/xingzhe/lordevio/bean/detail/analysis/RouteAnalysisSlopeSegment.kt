/*
 * Describes one slope segment of a route analysis as Gson reads it from JSON, with each
 * SerializedName binding a property to its JSON key.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a key
 * missing from the JSON leaves its property null.
 */
data class RouteAnalysisSlopeSegment(
    @SerializedName("start_index")
    val startIndex: Int? = null,
    @SerializedName("end_index")
    val endIndex: Int? = null,
    @SerializedName("start_dis")
    val startDistance: Double? = null,
    @SerializedName("end_dis")
    val endDistance: Double? = null,
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("avg_grade")
    val averageGrade: Double? = null,
    @SerializedName("max_grade")
    val maximumGrade: Double? = null,
    @SerializedName("elevation_change")
    val elevationChange: Double? = null,
    @SerializedName("category")
    val category: String? = null
)
