/*
 * Decodes a feature payload into five raw fields and wraps each one in its own feature object. The
 * constructor reads all five raw fields first, then builds each wrapper from the matching raw
 * value. toString reports only the wrapped objects, not the raw fields or rawData.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import app.ble2.ByteArrayReader

class XossFeatures(@JvmField val rawData: ByteArray) {

    @JvmField val basicFunctionsRaw: Long
    @JvmField val screenRaw: Int
    @JvmField val navigationRaw: Int
    @JvmField val mapRaw: Int
    @JvmField val sensorRaw: Long

    @JvmField val basicFunctions: XossBasicFunctions
    @JvmField val screenFeatures: XossScreenFeatures
    @JvmField val navigationFeatures: XossNavigationFeatures
    @JvmField val mapFeatures: XossMapFeatures
    @JvmField val sensorFeatures: XossSensorFeatures

    init {
        // The reads advance through rawData in sequence, so this order fixes which bytes each
        // field takes, and reordering them shifts every later field.
        val payloadReader = ByteArrayReader(rawData)
        basicFunctionsRaw = payloadReader.readUint32()
        screenRaw = payloadReader.readUint16()
        navigationRaw = payloadReader.readUint16()
        mapRaw = payloadReader.readUint16()
        sensorRaw = payloadReader.readUint32()

        basicFunctions = XossBasicFunctions(basicFunctionsRaw)
        screenFeatures = XossScreenFeatures(screenRaw)
        navigationFeatures = XossNavigationFeatures(navigationRaw)
        mapFeatures = XossMapFeatures(mapRaw)
        sensorFeatures = XossSensorFeatures(sensorRaw)
    }

    override fun toString(): String {
        return "XossFeatures(basicFunctions=$basicFunctions, screenFeatures=$screenFeatures" +
            ", navigationFeatures=$navigationFeatures, mapFeatures=$mapFeatures, sensorFeatures=" +
            "$sensorFeatures"
    }
}
