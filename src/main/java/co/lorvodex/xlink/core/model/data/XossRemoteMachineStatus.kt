/*
 * Parses a remote machine status packet made of a flags byte followed by optional fields in a
 * fixed order. Each field is present only when its flag is set. All parsing runs in the
 * constructor through one sequential reader, so the order of reads must match the packet layout,
 * and absent fields stay null.
 */
package co.lorvodex.xlink.core.model.data

import app.ble2.ByteArrayReader

@Suppress("MemberVisibilityCanBePrivate")
class XossRemoteMachineStatus(
    @JvmField
    val byteArray: ByteArray,
) {
    @JvmField
    val byteReadHelper: ByteArrayReader

    @JvmField
    val remoteMachineFlags: XossRemoteMachineFlags

    @JvmField
    val remoteTypeFlags: XossRemoteTypeFlags?

    @JvmField
    val remoteMode: XossRemoteMode?

    @JvmField
    val glassBoxBattery: Int?

    @JvmField
    val glassBoxStatus: Int?

    @JvmField
    val cameraStatus: Long?

    @JvmField
    val displayStatus: Long?

    @JvmField
    val ebikeStatus: Long?

    init {
        byteReadHelper = ByteArrayReader(byteArray)
        // The flags byte is read first. Every later read depends on it, and the reader's position
        // advances with each read.
        remoteMachineFlags = XossRemoteMachineFlags(byteReadHelper.uint8)

        remoteTypeFlags = if (remoteMachineFlags.RemoteTypePresent) {
            XossRemoteTypeFlags(byteReadHelper.uint16)
        } else {
            null
        }

        // This is also null when the flag is set but the code matches no mode.
        remoteMode = if (remoteMachineFlags.RemoteModePresent) {
            XossRemoteMode.from(byteReadHelper.uint16)
        } else {
            null
        }

        // One presence flag covers two consecutive bytes: battery first, then status.
        glassBoxBattery = if (remoteMachineFlags.RemoteGlassStatusPresent) {
            byteReadHelper.uint8
        } else {
            null
        }
        glassBoxStatus = if (remoteMachineFlags.RemoteGlassStatusPresent) {
            byteReadHelper.uint8
        } else {
            null
        }

        cameraStatus = if (remoteMachineFlags.RemoteCameraStatusPresent) {
            byteReadHelper.uint32
        } else {
            null
        }

        displayStatus = if (remoteMachineFlags.RemoteDisplayStatusPresent) {
            byteReadHelper.uint32
        } else {
            null
        }

        ebikeStatus = if (remoteMachineFlags.EbikeDisplayStatusPresent) {
            byteReadHelper.uint32
        } else {
            null
        }
    }

    /**
     * Returns 0 when the glass status flag was unset.
     */
    fun getGlassBoxBattery(): Int {
        return glassBoxBattery ?: 0
    }
}
