package im.xingzhe.lordevio.bean.preview

//路书预览内容
data class LordeVioPreviewData(
    val climb: Climb? = Climb(),
    val dis_array: List<Float>? = emptyList(),
    val ele_array: List<Int>? = emptyList(),
    val metrics: Metrics? = Metrics()
)
