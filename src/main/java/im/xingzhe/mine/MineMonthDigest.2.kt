package im.xingzhe.mine

/**
 * heat has one slot per day of the month, at index day minus one; count is the number of matching
 * rows.
 */
internal data class MineMonthDigest(val heat: List<Double>, val count: Int)
