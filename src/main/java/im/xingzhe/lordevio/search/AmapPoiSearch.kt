/*
 * Runs a place search for a keyword by querying three repository sources at the same time (input
 * tips, POI text search and geocoding) and merging their results into one deduplicated list of Tip
 * objects. search trims the keyword and returns an empty list for blank input. It reads the
 * current city from AppPreferences and then hands off to searchAll. Each request wraps its call in
 * runCatching and keeps a response only when its status is "1", so a failed source adds an empty
 * list instead of failing the whole search. mergeTips then joins the lists in priority order up to
 * the limit.
 */
package im.xingzhe.lordevio.search

import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.lordevio.LordeVioBuildRepository
import im.xingzhe.lordevio.bean.search.Data
import im.xingzhe.lordevio.bean.search.PoiSearchResponse
import im.xingzhe.lordevio.bean.search.PoiTextItem
import im.xingzhe.lordevio.bean.search.PoiTextSearchResponse
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.bean.search.tips.TipsResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AmapPoiSearch(
    private val repository: LordeVioBuildRepository = LordeVioBuildRepository.getInstance()
) {
    companion object {
        const val AMAP_KEY = "YOUR_AMAP_KEY"
        const val DEFAULT_SEARCH_LIMIT = 20
    }

    suspend fun search(keyword: String, limit: Int = DEFAULT_SEARCH_LIMIT): List<Tip> {
        val normalizedKeyword = keyword.trim()
        if (normalizedKeyword.isBlank()) {
            return emptyList()
        }

        // A blank current city means no city restriction
        val city = AppPreferences.getInstance().curCityWithMP
            ?.takeIf { !it.isNullOrBlank() }

        return searchAll(normalizedKeyword, city, limit)
    }

    /**
     * The three requests run concurrently inside coroutineScope. The await order fixes the merge
     * priority: input tips beat POI results, and POI results beat geocodes, when entries collide.
     */
    private suspend fun searchAll(keyword: String, city: String?, limit: Int): List<Tip> = coroutineScope {
        val tipsDeferred = async { requestInputTips(keyword, city) }
        val poiDeferred = async { requestPoiTextSearch(keyword, city, limit) }
        val geoDeferred = async { requestGeoSearch(keyword, city) }

        mergeTips(
            limit,
            tipsDeferred.await(),
            poiDeferred.await(),
            geoDeferred.await()
        )
    }

    private suspend fun requestGeoSearch(keyword: String, city: String?): List<Tip> {
        val response = runCatching {
            repository.requestSearchPoiLocation(AMAP_KEY, keyword, city)
        }.getOrNull()
        val geocodes = response
            ?.takeIf { it.status == "1" }
            ?.geocodes
            .orEmpty()

        // geoToTip drops geocodes with a blank location before the name and location filter runs.
        return geocodes.mapNotNull { geoToTip(it, keyword, city) }.filterValid()
    }

    private suspend fun requestInputTips(keyword: String, city: String?): List<Tip> {
        val response = runCatching {
            repository.requestAssistantInputTips(AMAP_KEY, keyword, "JSON", city, false)
        }.getOrNull()

        return response
            ?.takeIf { it.status == "1" }
            ?.tips
            .orEmpty()
            .filterValid()
    }

    private suspend fun requestPoiTextSearch(keyword: String, city: String?, limit: Int): List<Tip> {
        val response = runCatching {
            // The same limit the merge applies is forwarded here, together with the literal 1, so
            // this source alone can fill the merged result.
            repository.requestPoiTextSearch(AMAP_KEY, keyword, city, limit, 1)
        }.getOrNull()

        return response
            ?.takeIf { it.status == "1" }
            ?.pois
            .orEmpty()
            .map { it.toTip() }
            .filterValid()
    }

    private fun List<Tip>.filterValid(): List<Tip> {
        return filter { !it.location.isNullOrBlank() && !it.name.isNullOrBlank() }
    }

    // Merges the lists in order, dropping tips already seen by "location|name" or by id, up to the limit
    private fun mergeTips(limit: Int, vararg tipLists: List<Tip>): List<Tip> {
        val seenLocationName = LinkedHashSet<String>()
        val seenIds = LinkedHashSet<String>()
        val result = mutableListOf<Tip>()

        tipLists.forEach { tips ->
            tips.forEach { tip ->
                val location = tip.location?.trim().orEmpty()
                val name = tip.name?.trim().orEmpty()
                if (location.isBlank() || name.isBlank()) {
                    return@forEach
                }

                val id = tip.id?.trim().orEmpty()
                val locationNameKey = "$location|$name"
                // Example: a tip with id B1 at 116.4,39.9 named Park is skipped if an earlier tip
                // had id B1 under any name, or if an earlier tip had the key 116.4,39.9|Park with
                // any id. Blank ids never count as a match.
                val duplicated = seenLocationName.contains(locationNameKey) || (id.isNotBlank() && seenIds.contains(id))
                if (duplicated) {
                    return@forEach
                }

                if (id.isNotBlank()) {
                    seenIds.add(id)
                }
                seenLocationName.add(locationNameKey)
                result.add(tip)
                // With the default limit of 20, returning at the twentieth kept tip stops the scan
                // of the remaining lists. A limit of zero or less still returns the first valid
                // tip, because the check runs only after a tip is added.
                if (result.size >= limit) {
                    return result
                }
            }
        }
        return result
    }

    private fun geoToTip(data: Data, keyword: String, city: String?): Tip? {
        val location = data.location?.takeIf { it.isNotBlank() } ?: return null
        val formattedAddress = data.formatted_address.orEmpty()
        return Tip(
            address = formattedAddress,
            city = city,
            location = location,
            name = formattedAddress.ifBlank { keyword }
        )
    }
}
