package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

/**
 * 路线分析中的 DDI 因素
 */
data class RouteAnalysisDDIFactors(
    /** B 因素 */
    @SerializedName("B")
    val B: Double? = null,
    
    /** Fc 因素 */
    @SerializedName("Fc")
    val Fc: Double? = null,
    
    /** Fg 因素 */
    @SerializedName("Fg")
    val Fg: Double? = null,
    
    /** Fh 因素 */
    @SerializedName("Fh")
    val Fh: Double? = null,
    
    /** Fr 因素 */
    @SerializedName("Fr")
    val Fr: Double? = null,
    
    /** Ft 因素 */
    @SerializedName("Ft")
    val Ft: Double? = null
)
