package im.xingzhe.lordevio.bean.preview

//路书预览数据数据传输对象
data class Metrics(

    val avg_altitude: Float? = null,
    val avg_grade: Float? = null,
    val dis: Float? = null,
    val elevation_gain: Float? = null,
    val elevation_loss: Float? = null,
    val max_altitude: Float? = null,
    val max_grade: Float? = null,
    val min_altitude: Float? = null,
    val min_grade: Float? = null

)
