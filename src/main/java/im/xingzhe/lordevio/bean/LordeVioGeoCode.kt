package im.xingzhe.lordevio.bean

data class LordeVioGeoCode(
    val plus_code: PlusCode,
    val results: List<GeoResult>,
    val status: String
){
    // First two comma-separated parts of the first result's address, or null when there is no result
    fun getAddress():String?{
        // An empty results list throws inside the try, so it returns null.
        return try {
            val list = results[0].formatted_address.split(",")
            if(list.isNotEmpty() && list.size > 1 ){
                // Parts keep their spaces: "A, B, C" gives "A, B".
                list[0] + "," + list[1]
            }else{
                // With no comma, the whole address is returned unchanged.
                results[0].formatted_address
            }
        }catch (e:Exception){
            null
        }
    }
}
