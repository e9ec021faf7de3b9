/*
 * A data item that also exposes an altitude as a Double.
 */
package im.xingzhe.lib.kt.model

interface IAltitudeData : IData {
    val altitude: Double
}
