package im.xingzhe.lordevio.detail

/**
 * Detail screen of a segment route book. LordeVioDetailActivity hands a route book that turns out
 * to be a segment on to this screen (with its extras), which shows it with the same views.
 */
class SegmentRouteDetailActivity : LordeVioDetailActivity()
