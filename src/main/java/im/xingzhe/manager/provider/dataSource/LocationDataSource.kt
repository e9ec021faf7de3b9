/*
 * Keeps the latest GpsData for subclasses to set; flushSource copies it into the record it
 * returns, and after release, later flushes copy null.
 */
package im.xingzhe.manager.provider.dataSource

import im.xingzhe.lib.kt.model.GpsData

abstract class LocationDataSource : IDataSource {
    protected var gpsData: GpsData? = null

    override fun flushSource(recordData: RecordData): RecordData {
        recordData.gpsData = gpsData
        return recordData
    }

    internal fun log(vararg msg: String) {
        // Messages are built but not output
        msg.forEach { StringBuilder().append(" | ").append(it) }
    }

    override fun release() {
        gpsData = null
    }
}
