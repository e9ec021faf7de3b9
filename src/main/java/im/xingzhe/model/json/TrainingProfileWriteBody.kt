package im.xingzhe.model.json

import com.google.gson.annotations.SerializedName

/**
 * 训练档案写入请求体
 */
data class TrainingProfileWriteBody(
    @SerializedName("heartrate") val heartrate: HeartRateWriteBody? = null,
    @SerializedName("power") val power: PowerWriteBody? = null,
    @SerializedName("cadence") val cadence: CadenceWriteBody? = null,
    @SerializedName("hr_alert") val hr_alert: Int? = null,
    @SerializedName("speed_alert") val speed_alert: Int? = null
)
