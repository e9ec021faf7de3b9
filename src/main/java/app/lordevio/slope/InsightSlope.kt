/*
 * Pairs a ClimbX segment with a flag telling whether it runs downhill.
 */
package app.lordevio.slope

import im.xingzhe.lordevio.bean.preview.ClimbX

data class InsightSlope(
    val slope: ClimbX,
    val downhill: Boolean,
)
