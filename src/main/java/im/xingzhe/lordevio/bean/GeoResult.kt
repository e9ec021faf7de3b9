/*
 * Bundles one geocoding result: its address parts, formatted address, geometry, place id and type
 * tags.
 */
package im.xingzhe.lordevio.bean

data class GeoResult(
    val address_components: List<AddressComponent>,
    val formatted_address: String,
    val geometry: Geometry,
    val place_id: String,
    val plus_code: PlusCodeX,
    val types: List<String>
)
