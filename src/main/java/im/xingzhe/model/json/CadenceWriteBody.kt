/*
 * Wraps one nullable extra string, which Gson writes under JSON key extra.
 */
package im.xingzhe.model.json

import com.google.gson.annotations.SerializedName

data class CadenceWriteBody(
    @SerializedName("extra") val extra: String?
)
