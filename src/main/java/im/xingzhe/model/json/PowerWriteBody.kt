package im.xingzhe.model.json

import com.google.gson.annotations.SerializedName

/** 功率写入 DTO */
data class PowerWriteBody(
    @SerializedName("ftp") val ftp: Int? = null,
    @SerializedName("source") val source: Int? = null,
    @SerializedName("updated_at") val updated_at: Long? = null,
    @SerializedName("zones") val zones: List<TrainingZoneWriteBody>? = null
)
