/*
 * Immutable value that keeps a banner's key, name and optional icon alongside its raw Gson JSON
 * object.
 */
package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonObject

data class DiscoverBanner(
    val key: String,
    val name: String,
    val icon: String?,
    val raw: JsonObject
)
