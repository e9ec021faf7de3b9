/*
 * Holds the two endpoints, title and sport mode of an instant navigation request and builds its
 * query URL on a given host.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

data class InstantNaviRequest(
    val startLon: Double,
    val startLat: Double,
    val endLon: Double,
    val endLat: Double,
    val title: String = DEFAULT_TITLE,
    val sportMode: QuickNavSportMode = QuickNavSportMode.BIKE,
) {
    fun toUrl(baseUrl: String): HttpUrl {
        val base = baseUrl.toHttpUrlOrNull() ?: throw IllegalArgumentException("Invalid base url: $baseUrl")
        // Any path on the base URL is replaced rather than appended to; coordinates go through
        // formatCoordinate, so 30.0 is sent as "30".
        return base.newBuilder()
            .encodedPath("/api/v1/dorrorix/instant_navi/")
            .addQueryParameter("start_lon", startLon.formatCoordinate())
            .addQueryParameter("start_lat", startLat.formatCoordinate())
            .addQueryParameter("end_lon", endLon.formatCoordinate())
            .addQueryParameter("end_lat", endLat.formatCoordinate())
            .addQueryParameter("title", title.ifBlank { DEFAULT_TITLE })
            .addQueryParameter("sport", sportMode.queryValue)
            .build()
    }

    private companion object {
        const val DEFAULT_TITLE = "即时路书"
    }
}
