/*
 * Holds a deviation state with its raw context bytes, and decodes start and destination
 * coordinates from that context when the object is built.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossDeviationStatusData(
    @JvmField val state: XossDeviationState,
    @JvmField val context: ByteArray,
) {
    @JvmField val startLatitudeMicroDegrees = context.readInt32LEOrNull(0)
    @JvmField val startLongitudeMicroDegrees = context.readInt32LEOrNull(4)
    @JvmField val destinationLatitudeMicroDegrees = context.readInt32LEOrNull(8)
    @JvmField val destinationLongitudeMicroDegrees = context.readInt32LEOrNull(12)
    /**
     * Safe calls keep each degree field null whenever its micro-degree source is null.
     */
    @JvmField val startLatitude = startLatitudeMicroDegrees?.toDegrees()
    @JvmField val startLongitude = startLongitudeMicroDegrees?.toDegrees()
    @JvmField val destinationLatitude = destinationLatitudeMicroDegrees?.toDegrees()
    @JvmField val destinationLongitude = destinationLongitudeMicroDegrees?.toDegrees()

}
