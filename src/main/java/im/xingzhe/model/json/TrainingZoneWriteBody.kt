package im.xingzhe.model.json

import com.google.gson.annotations.SerializedName

/** 区间写入 DTO */
data class TrainingZoneWriteBody(
    @SerializedName("zone") val zone: Int,
    @SerializedName("min") val min: Double,
    @SerializedName("max") val max: Double
)
