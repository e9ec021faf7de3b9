/*
 * Loads a route JSON file and parses it with Gson, returning null for a missing or empty file,
 * blank text or a null parse.
 */
package im.xingzhe.lordevio.viewmodel

import com.google.gson.Gson
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.util.FileUtils2
import java.io.File

internal suspend fun readRouteJsonData(path: String): LordevioJsonData? {
    val gsonFile = File(path)
    if (!gsonFile.isFile || gsonFile.length() <= 0) {
        return null
    }
    val json = FileUtils2.readFile(path)
    if (json.isNullOrBlank()) {
        return null
    }
    val data = Gson().fromJson(json, LordevioJsonData::class.java) ?: return null
    // Data with none of distances, polylines or geo points counts as no route.
    if (data.distances.isNullOrEmpty()
        && data.polylines.isNullOrEmpty()
        && data.iGeoPoints.isNullOrEmpty()
    ) {
        return null
    }
    return data
}
