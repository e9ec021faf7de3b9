package im.xingzhe.lordevio.create

const val PARAM_ROUTE_ID = ""
const val SCOPE_BUILD_ROUTE_BOOK = "SCOPE_BUILD_ROUTE_BOOK"
/**
 * Result extras carrying the latitude and longitude of the picked point.
 */
const val RESULT_PARAM_LAT = "RESULT_PARAM_LAT"
const val RESULT_PARAM_LNG = "RESULT_PARAM_LNG"
const val RESULT_SEARCH_POI = "RESULT_SEARCH_POI"
