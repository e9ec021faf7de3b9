package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.annotations.SerializedName

/**
 * 路线分析中的爬坡信息
 */
data class RouteAnalysisClimb(
    /** 开始点索引 */
    @SerializedName("start_index")
    val startIndex: Int? = null,
    
    /** 结束点索引 */
    @SerializedName("end_index")
    val endIndex: Int? = null,
    
    /** 爬坡等级 */
    @SerializedName("category")
    val category: String? = null,
    
    /** 爬升高度 */
    @SerializedName("elevation_gain")
    val elevationGain: Double? = null,
    
    /** 爬坡评分 */
    @SerializedName("score")
    val score: Double? = null,
    
    /** 爬坡距离 */
    @SerializedName("distance")
    val distance: Double? = null,
    
    /** 平均坡度 */
    @SerializedName("avg_grade")
    val averageGrade: Double? = null,
    
    /** 最大坡度 */
    @SerializedName("max_grade")
    val maximumGrade: Double? = null,
    
    /** 开始点纬度坐标 */
    @SerializedName("start_latitude")
    val startLatitude: Double? = null,
    
    /** 结束点纬度坐标 */
    @SerializedName("end_latitude")
    val endLatitude: Double? = null,
    
    /** 开始点距离 */
    @SerializedName("start_dis")
    val startDistance: Double? = null,
    
    /** 结束点距离 */
    @SerializedName("end_dis")
    val endDistance: Double? = null,
    
    /** 开始点经度坐标 */
    @SerializedName("start_longitude")
    val startLongitude: Double? = null,
    /** 结束点经度坐标 */
    @SerializedName("end_longitude")
    val endLongitude: Double? = null,
    
    /** 开始点海拔 */
    @SerializedName("start_altitude")
    val startAltitude: Double? = null,
    
    /** 结束点海拔 */
    @SerializedName("end_altitude")
    val endAltitude: Double? = null,
)
