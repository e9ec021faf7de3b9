/*
 * Splits a slope summary into up, flat and down entries, each read by Gson from its JSON key and
 * null if absent.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

data class RouteAnalysisSlopeDirections(
    @SerializedName("up")
    val up: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("flat")
    val flat: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("down")
    val down: RouteAnalysisSlopeSummaryEntry? = null,
)
