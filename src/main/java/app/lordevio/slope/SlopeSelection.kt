/*
 * Holds the slope view's filter state: whether insight is on, which directions are shown, and the
 * selected slope. Directions change only through toggleDirection, which returns whether it changed
 * anything, while select and restore set and clear the selection.
 */
package app.lordevio.slope

class SlopeSelection(
    insightEnabled: Boolean = true,
    showsUphill: Boolean = true,
    showsDownhill: Boolean = true
) {
    init {
        // At least one direction must start visible, or construction throws
        // IllegalArgumentException.
        require(showsUphill || showsDownhill)
    }

    var insightEnabled: Boolean = insightEnabled
        private set

    var showsUphill: Boolean = showsUphill
        private set

    var showsDownhill: Boolean = showsDownhill
        private set

    var selected: InsightSlope? = null
        private set

    fun includes(downhill: Boolean): Boolean {
        return if (downhill) showsDownhill else showsUphill
    }

    fun setInsight(enabled: Boolean) {
        insightEnabled = enabled
    }

    // Never hides the last visible direction.
    fun toggleDirection(downhill: Boolean): Boolean {
        // Direction toggles are refused while insight is off or a slope is selected.
        if (!insightEnabled || selected != null) {
            return false
        }
        if (downhill) {
            if (showsDownhill && !showsUphill) {
                return false
            }
            showsDownhill = !showsDownhill
        } else {
            if (showsUphill && !showsDownhill) {
                return false
            }
            showsUphill = !showsUphill
        }
        return true
    }

    fun select(item: InsightSlope) {
        selected = item
    }

    fun restore() {
        selected = null
    }
}
