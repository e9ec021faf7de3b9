/*
 * Keeps a per-placement cache of dynamic advertisements and refreshes it from a remote API.
 * triggerRefresh launches a coroutine that calls refresh. refresh takes that placement's mutex,
 * fetches the link, and then keeps the entry, removes it, or stores a new one through
 * processResponse. advertisementCache reads the cache synchronously and returns an entry only for
 * a signed-in user whose ad the validator still accepts. The store and the API service are created
 * lazily on first use.
 */
package im.xingzhe.dynamicad

import android.util.Log
import im.xingzhe.App
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

object DynamicAdvertisementManager {

    private const val TAG = "DynamicAdvertisement"

    /**
     * Tells triggerRefresh whether to call back; CacheChanged carries the stored advertisement, or
     * null when the entry was removed.
     */
    private sealed interface RefreshResult {
        data object Unchanged : RefreshResult
        data class CacheChanged(val advertisement: DynamicAdvertisement?) : RefreshResult
    }

    private val cacheLazy = lazy { createCache() }
    private val cache by cacheLazy

    private val serviceLazy = lazy { createApiService() }
    private val apiService by serviceLazy

    /**
     * Built eagerly for every enum entry, so getValue in refresh cannot miss. Refreshes of one
     * placement run one at a time, while different placements may overlap.
     */
    private val placementMutexes = DynamicAdPlacement.entries.associateWith { Mutex() }

    /**
     * Walks the cause chain at most eight levels, returning the first HttpException's status code.
     * For example, an exception wrapping an HttpException with code 404 yields 404. A null input
     * or no match within that depth gives null.
     */
    private fun extractHttpCode(throwable: Throwable?): Int? {
        var current = throwable
        repeat(8) {
            if (current is HttpException) {
                return current.code()
            }
            current = current?.cause
        }

        return null
    }

    private fun createApiService(): DynamicAdApi {
        return XossRetrofitApiClient.getInstance().create(DynamicAdApi::class.java)
    }

    private fun createCache(): DynamicAdvertisementStore {
        return DynamicAdvertisementStore()
    }

    @JvmStatic
    fun advertisementCache(placement: DynamicAdPlacement): DynamicAdvertisement? {
        if (!App.getContext().isUserSignin) {
            return null
        }
        // Entries the validator rejects are hidden at read time but stay in the cache.
        return cache[placement]?.takeIf {
            DynamicAdvertisementValidator.isAvailable(
                advertisement = it,
                placement = placement,
                nowMillis = System.currentTimeMillis(),
                appVersion = "3.29.0"
            )
        }
    }

    private fun processResponse(
        placement: DynamicAdPlacement,
        dto: DynamicLinkDto?,
        now: Long
    ): RefreshResult {
        val ad = dto?.toAdvertisement()
        // A missing body, a null conversion or a malformed ad leaves the cache untouched, so the
        // previous entry survives a bad response.
        if (ad == null || !DynamicAdvertisementValidator.isWellFormed(ad, placement)) {
            Log.w(TAG, "Invalid response for ${placement.linkKey}")
            return RefreshResult.Unchanged
        }
        if (!DynamicAdvertisementValidator.isAvailable(
                advertisement = ad,
                placement = placement,
                nowMillis = now,
                appVersion = "3.29.0"
            )
        ) {
            // A well-formed ad that is not currently available evicts the cached entry instead of
            // being stored.
            cache.remove(placement)
            return RefreshResult.CacheChanged(null)
        }
        cache.put(placement, ad)
        return RefreshResult.CacheChanged(ad)
    }

    private suspend fun refresh(placement: DynamicAdPlacement): RefreshResult {
        // Checked before locking, so signed-out refreshes never reach the network or the cache.
        if (!App.getContext().isUserSignin) return RefreshResult.Unchanged
        val mutex = placementMutexes.getValue(placement)
        mutex.withLock {
            // Taken once, before the request, and used for the response's availability check.
            val now = System.currentTimeMillis()

            return try {
                val response = apiService.getDynamicLink(placement.linkKey)
                // Body codes 0 and 200 both count as success; any other code except 404 keeps the
                // cache as it is.
                if (response.code != 0 && response.code != 200) {
                    // 仅在服务端返回 404 时清理本地缓存。
                    if (response.code != 404) {
                        Log.w(TAG, "Request rejected for ${placement.linkKey}: ${response.code}")
                        return RefreshResult.Unchanged
                    }
                    cache.remove(placement)
                    return RefreshResult.CacheChanged(null)
                }
                processResponse(placement, response.data, now)
            } catch (e: Throwable) {
                // A thrown HTTP 404 clears the entry just like a body code of 404; every other
                // failure keeps the cache.
                if (extractHttpCode(e) == 404) {
                    cache.remove(placement)
                    return RefreshResult.CacheChanged(null)
                }
                Log.w(TAG, "Request failed for ${placement.linkKey}: ${e.message}")
                RefreshResult.Unchanged
            }
        }
    }

    /**
     * 后台刷新投放缓存，仅在缓存内容被替换或清理时回调。
     */
    fun triggerRefresh(
        placement: DynamicAdPlacement,
        onCacheChanged: (DynamicAdvertisement?) -> Unit
    ) {
        // Returns at once; the callback runs later inside the launched coroutine, and only for
        // CacheChanged.
        xossCoroutineScope.launch {
            when (val result = refresh(placement)) {
                RefreshResult.Unchanged -> Unit
                is RefreshResult.CacheChanged -> onCacheChanged(result.advertisement)
            }
        }
    }

}
