/*
 * Gson request body for writing a heart-rate profile. Every field defaults to null, and zones nest
 * TrainingZoneWriteBody entries.
 */
package im.xingzhe.model.json

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name exactly.
 */
data class HeartRateWriteBody(
    @SerializedName("method") val method: String? = null,
    @SerializedName("hr_max") val hr_max: Int? = null,
    @SerializedName("lthr") val lthr: Int? = null,
    @SerializedName("hr_rest") val hr_rest: Int? = null,
    @SerializedName("source") val source: Int? = null,
    @SerializedName("updated_at") val updated_at: Long? = null,
    @SerializedName("zones") val zones: List<TrainingZoneWriteBody>? = null
)
