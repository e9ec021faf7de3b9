/*
 * Parses the remote-feature BLE characteristic into the remote types and modes the device
 * supports. Each value update builds a RemoteFeature, which reads two fields at offsets 0 and 2
 * into a RemoteTypeSet and a RemoteModeSet. Each set turns bits 0 to 2 into booleans and a
 * supportSet.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.kt.bit2Boolean
import im.xingzhe.lib.kt.readUInt16LE

import java.util.UUID

/**
 * 遥控特征值
 *
 */
class RemoteFeatureCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    /**
     * Stays null until the first onValueUpdate, so reads before then get nothing.
     */
    var remoteFeature: RemoteFeature? = null

    /**
     * The UUID is parsed from its string form again on every call.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("ADB40001-B1C6-11ED-AFA1-0242AC120001")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val rawValue = characteristic.value
        // A fresh object replaces the previous one, so earlier readings are never merged.
        remoteFeature = RemoteFeature(rawValue)
        log("RemoteFeatureCharacteristics BLE_REMOTE_FEATURES onValueUpdate :\nGlass: ${remoteFeature?.remoteTypeSet}\nCamera: ${remoteFeature?.remoteModeSet}")
    }

    class RemoteFeature(byteArray: ByteArray) {
        /**
         * The field at offset 0 holds the type bits, and the mode bits follow at offset 2.
         */
        val remoteTypeSet: RemoteTypeSet = RemoteTypeSet(byteArray.readUInt16LE(0))

        val remoteModeSet: RemoteModeSet = RemoteModeSet(byteArray.readUInt16LE(2))

        override fun toString(): String {
            return "GlassFeature(glassTypeSet=$remoteTypeSet, GlassModeSet=$remoteModeSet)"
        }
    }

    class RemoteTypeSet(raw: Int) {
        /**
         * Kotlin's mutableSetOf keeps insertion order, so present entries appear as Glass, Camera,
         * Display.
         */
        val supportSet = mutableSetOf<RemoteType>()
        val glassSupported: Boolean
        val cameraSupported: Boolean
        val displaySupported: Boolean

        /**
         * Bit n is tested for n = 0, 1 and 2, matching the RemoteType raw values. For example,
         * bits 0 and 2 true with bit 1 false give supportSet {Glass, Display} and cameraSupported
         * false.
         */
        init {
            glassSupported = raw.bit2Boolean(0)
            if (glassSupported) {
                supportSet.add(RemoteType.Glass)
            }
            cameraSupported = raw.bit2Boolean(1)
            if (cameraSupported) {
                supportSet.add(RemoteType.Camera)
            }
            displaySupported = raw.bit2Boolean(2)
            if (displaySupported) {
                supportSet.add(RemoteType.Display)
            }
        }

        override fun toString(): String {
            return "supportSet=$supportSet, glassSupported=$glassSupported , cameraSupported = $cameraSupported , displaySupported = $displaySupported"
        }
    }

    enum class RemoteType(val raw: Int) {
        Glass(0),
        Camera(1),
        Display(2),
        ;

        companion object {
            /**
             * Linear scan of entries; any raw value outside 0 to 2 returns null.
             */
            fun from(raw: Int): RemoteType? {
                values().forEach {
                    if (it.raw == raw) {
                        return it
                    }
                }
                return null
            }
        }
    }

    class RemoteModeSet(raw: Int) {
        val supportSet = mutableSetOf<RemoteMode>()
        val offSupported: Boolean
        val onSupported: Boolean
        val customSupported: Boolean

        /**
         * Follows the same scheme as RemoteTypeSet: bit 0 is OFF, 1 is ON and 2 is CUSTOM, and
         * higher bits are ignored.
         */
        init {
            offSupported = raw.bit2Boolean(0)
            if (offSupported) {
                supportSet.add(RemoteMode.OFF)
            }
            onSupported = raw.bit2Boolean(1)
            if (onSupported) {
                supportSet.add(RemoteMode.ON)
            }
            customSupported = raw.bit2Boolean(2)
            if (customSupported) {
                supportSet.add(RemoteMode.CUSTOM)
            }
        }

        override fun toString(): String {
            return "supportSet=$supportSet, offSupported=$offSupported , onSupported = $onSupported , customSupported = $customSupported"
        }
    }

    enum class RemoteMode(val raw: Int) {
        OFF(0),
        ON(1),
        CUSTOM(2),
        ;

        companion object {
            /**
             * Returns null rather than throwing when the raw value is unknown.
             */
            fun from(raw: Int): RemoteMode? {
                values().forEach {
                    if (it.raw == raw) {
                        return it
                    }
                }
                return null
            }
        }
    }

    enum class RemoteCameraStatus(val raw: Int) {

    }
}
