/*
 * Holds a segment count, distance and fraction read from JSON, each left null when its key is
 * absent.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

data class RouteAnalysisSlopeSummaryEntry(
    @SerializedName("segments")
    val segments: Int? = null,
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("fraction")
    val fraction: Double? = null
)
