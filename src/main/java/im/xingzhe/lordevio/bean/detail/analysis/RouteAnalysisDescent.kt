/*
 * Describes one descent segment of an analysed route as an immutable value that Gson fills from
 * snake_case JSON keys named in each @SerializedName. The segment is located by its start and end
 * index, distance, altitude and coordinates, and carries grade, elevation loss, score, category
 * and risk figures.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves its
 * field null, and callers must null-check before use.
 */
data class RouteAnalysisDescent(
    @SerializedName("avg_altitude")
    val averageAltitude: Double? = null,
    @SerializedName("avg_grade")
    val averageGrade: Double? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("ddi")
    val ddi: Double? = null,
    @SerializedName("ddi_factors")
    val ddiFactors: RouteAnalysisDDIFactors? = null,
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("elevation_loss")
    val elevationLoss: Double? = null,
    @SerializedName("end_altitude")
    val endAltitude: Double? = null,
    @SerializedName("end_dis")
    val endDistance: Double? = null,
    @SerializedName("end_index")
    val endIndex: Int? = null,
    @SerializedName("end_latitude")
    val endLatitude: Double? = null,
    @SerializedName("end_longitude")
    val endLongitude: Double? = null,
    @SerializedName("max_descent_grade")
    val maximumDescentGrade: Double? = null,
    @SerializedName("risk_level")
    val riskLevel: String? = null,
    @SerializedName("score")
    val score: Double? = null,
    @SerializedName("start_altitude")
    val startAltitude: Double? = null,
    @SerializedName("start_dis")
    val startDistance: Double? = null,
    @SerializedName("start_index")
    val startIndex: Int? = null,
    @SerializedName("start_latitude")
    val startLatitude: Double? = null,
    @SerializedName("start_longitude")
    val startLongitude: Double? = null,
)
