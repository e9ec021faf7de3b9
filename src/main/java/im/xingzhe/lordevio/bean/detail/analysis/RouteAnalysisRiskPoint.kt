package im.xingzhe.lordevio.bean.detail.analysis

/**
 * One entry of the analysis "risk_points" array: a place on the route to take care at. Nothing
 * reads its fields yet; they carry no SerializedName, so the adapter's shape check takes any
 * object and Gson fills the keys of the same names.
 */
data class RouteAnalysisRiskPoint(
    val category: String? = null,
    val distance: Double? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)
