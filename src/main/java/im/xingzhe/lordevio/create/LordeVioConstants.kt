package im.xingzhe.lordevio.create

/** Scope identifier for the route book build ViewModel */
const val SCOPE_BUILD_ROUTE_BOOK = "SCOPE_BUILD_ROUTE_BOOK"

/** Intent extra key */
const val PARAM_ROUTE_ID = ""

/** Result parameter key for POI search result */
const val RESULT_SEARCH_POI = "RESULT_SEARCH_POI"

/** Result parameter key for latitude */
const val RESULT_PARAM_LAT = "RESULT_PARAM_LAT"

/** Result parameter key for longitude */
const val RESULT_PARAM_LNG = "RESULT_PARAM_LNG"
