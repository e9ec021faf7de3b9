/*
 * Publishes three public string constants, each valued as its own name.
 */
package im.xingzhe.lordevio.detail

object LordeVioParams {
    const val SCOPE_BUILD_ROUTE_BOOK = "SCOPE_BUILD_ROUTE_BOOK"
    const val RESULT_PARAM_LAT = "RESULT_PARAM_LAT"
    const val RESULT_PARAM_LNG = "RESULT_PARAM_LNG"
}
