/*
 * One geocode entry pairing a formatted address string with a location string.
 */
package im.xingzhe.lordevio.bean.search

import java.io.Serializable

data class Data (
    var formatted_address: String? = null,
    var location: String? = null
):Serializable
