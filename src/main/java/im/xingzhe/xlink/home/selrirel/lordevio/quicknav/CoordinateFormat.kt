/*
 * Renders a coordinate as plain decimal text with no trailing zeros, e.g. 120.50 becomes "120.5".
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

internal fun Double.formatCoordinate(): String {
    return toBigDecimal()
        .stripTrailingZeros()
        .toPlainString()
}
