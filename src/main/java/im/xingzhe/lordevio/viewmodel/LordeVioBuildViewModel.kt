package im.xingzhe.lordevio.viewmodel

const val BUNDLE_ROUTE_BOOK_MAPBOX_DIRECTION = "bundle_route_book_mapbox_direction"

internal const val MIN_WAY_POINT_SIZE = 2

internal const val MAX_WAY_POINT_SIZE = 50

/**
 * Keep in step with the text below: 5,000,000 m is 5000km.
 */
internal const val MAX_ROUTE_BOOK_DISTANCE = 5_000_000

internal const val MAX_ROUTE_BOOK_DISTANCE_TEXT_IN_METRIC = "5000km"
