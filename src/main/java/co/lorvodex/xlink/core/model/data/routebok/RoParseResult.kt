/*
 * Models a parse outcome as either Success, which holds the route, or Failure, which holds an
 * error code with an optional message and cause.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

sealed class RoParseResult {
    data class Success(@JvmField val route: RoRouteFile) : RoParseResult()
    data class Failure(
        @JvmField val error: RoParseError,
        @JvmField val message: String? = null,
        @JvmField val cause: Throwable? = null
    ) : RoParseResult()
}
