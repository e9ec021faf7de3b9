/*
 * Parses a machine status packet. A leading flags byte decides which optional fields follow, and
 * each field whose flag is absent stays null without a read being made for it.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import im.xingzhe.lib.kt.util.ByteReadHelper

class RemoteMachineStatus(byteArray: ByteArray) {
    val byteReadHelper = ByteReadHelper(byteArray)
    /**
     * Property initializers run top to bottom, so the field order here fixes the order of reads on
     * the shared helper and has to follow the packet layout.
     */
    val remoteMachineFlags = RemoteMachineFlags(byteReadHelper.readUInt8())

    val remoteTypeFlags = if (remoteMachineFlags.remoteTypePresent) RemoteTypeFlags(
        byteReadHelper.readUInt16LE()
    ) else null

    // currently remote mode
    val remoteMode = if (remoteMachineFlags.remoteModePresent) RemoteFeatureCharacteristics.RemoteMode.from(
        byteReadHelper.readUInt16LE()
    ) else null

    /**
     * One flag gates two consecutive single-byte reads: battery first, then status.
     */
    val glassBoxBattery =
        if (remoteMachineFlags.remoteGlassStatusPresent) byteReadHelper.readUInt8() else null

    // 0~255
    val glassBoxStatus =
        if (remoteMachineFlags.remoteGlassStatusPresent) byteReadHelper.readUInt8() else null

    val cameraStatus =
        if (remoteMachineFlags.remoteCameraStatusPresent) byteReadHelper.readUInt32LE() else null

    val displayStatus =
        if (remoteMachineFlags.remoteDisplayStatusPresent) byteReadHelper.readUInt32LE() else null

    val ebikeStatus =
        if (remoteMachineFlags.ebikeDisplayStatusPresent) byteReadHelper.readUInt32LE() else null

    /**
     * Returns 0 when the glass status section was absent.
     */
    fun getGlassBoxBatteryValue() = glassBoxBattery ?: 0
}
