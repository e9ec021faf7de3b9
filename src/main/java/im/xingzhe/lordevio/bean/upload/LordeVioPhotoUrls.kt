/*
 * Collects photo URLs from a "pois" array, either from an in-memory data object turned into a Gson
 * tree or by streaming a JSON document. Both paths end in fromPois, which reads each poi's
 * "images" array and keeps only string entries that, once trimmed, parse as http or https URLs.
 */
package im.xingzhe.lordevio.bean.upload

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.stream.JsonReader
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.Reader

object LordeVioPhotoUrls {

    /**
     * A null data object or non-array pois gives an empty list instead of null.
     */
    fun fromLocal(data: LordevioJsonData?): List<String> =
        fromPois(data?.pois?.let { Gson().toJsonTree(it) }).orEmpty()

    fun fromFile(source: Reader): List<String> {
        var result: List<String> = emptyList()
        // The source reader is left open for the caller to close.
        val jsonReader = JsonReader(source)
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            // If "pois" appears more than once, the last non-null one sets the result.
            if (name == "pois") {
                val element = JsonParser.parseReader(jsonReader)
                if (!element.isJsonNull) {
                    // A non-null pois that is not an array makes fromPois return null, so
                    // requireNotNull throws IllegalArgumentException.
                    result = requireNotNull(fromPois(element))
                }
                continue
            }
            jsonReader.skipValue()
        }
        jsonReader.endObject()
        return result
    }

    fun fromPois(pois: JsonElement?): List<String>? {
        if (pois == null || !pois.isJsonArray) return null
        return pois.asJsonArray.asIterable()
            .mapNotNull { element ->
                val obj = element as? JsonObject
                obj?.get("images")?.takeIf { it.isJsonArray }?.asJsonArray?.asIterable()
            }
            .flatten()
            .mapNotNull {
                (it as? JsonPrimitive)
                    ?.takeIf { prim -> prim.isString }
                    ?.asString
                    ?.trim()
                    ?.takeIf { url -> url.toHttpUrlOrNull() != null }
            }
    }
}
