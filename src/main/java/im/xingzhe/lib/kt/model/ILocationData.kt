/*
 * A data item exposing altitude, latitude and longitude as Doubles.
 */
package im.xingzhe.lib.kt.model

/**
 * 携带位置的数据
 */
interface ILocationData : IData {
	val altitude: Double

	val latitude: Double

	val longitude: Double
}
