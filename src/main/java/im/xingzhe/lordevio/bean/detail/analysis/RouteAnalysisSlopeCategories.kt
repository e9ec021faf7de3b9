/*
 * Holds a slope breakdown that Gson reads from JSON, with one optional
 * RouteAnalysisSlopeSummaryEntry per short key: five uphill, one flat and five downhill. A key
 * missing from the JSON leaves its property null.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

data class RouteAnalysisSlopeCategories(
    @SerializedName("U5")
    val uphill5: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("U4")
    val uphill4: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("U3")
    val uphill3: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("U2")
    val uphill2: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("U1")
    val uphill1: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("FL")
    val flat: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("D1")
    val downhill1: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("D2")
    val downhill2: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("D3")
    val downhill3: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("D4")
    val downhill4: RouteAnalysisSlopeSummaryEntry? = null,
    @SerializedName("D5")
    val downhill5: RouteAnalysisSlopeSummaryEntry? = null,
)
