/*
 * Holds a result's bounds, point location, location kind and viewport.
 */
package im.xingzhe.lordevio.bean

import im.xingzhe.nav.json.Route

data class Geometry(
    val bounds: Route.Bounds,
    val location: Location,
    val location_type: String,
    val viewport: Viewport
)
