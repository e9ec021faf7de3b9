/*
 * DeviceStorage2 persists the stored device records as one Gson-encoded JSON list through
 * DeviceStorage, keyed by XLinkCore.instance.tag. Every operation reloads the whole list, reads or
 * changes it, and writes the whole list back; nothing is kept in memory between calls. The public
 * methods are @Synchronized on the instance, so one instance never interleaves two
 * load-modify-save sequences. Stored JSON that is missing or unreadable is treated as an empty
 * list.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceStorage
import co.lorvodex.xlink.core.model.interfaces.XLinkDeviceRecord
import com.google.gson.Gson
import typetoken.DeviceRecordListTypeToken

class DeviceStorage2 : IXLinkDeviceStorage {
    val gson = Gson()
    /**
     * The type token keeps the generic element type XLinkDeviceRecord for Gson, because type
     * erasure would otherwise lose it.
     */
    val recordListType = DeviceRecordListTypeToken().type

    @Synchronized
    override fun clear() {
        DeviceStorage.clearDevices(tag = XLinkCore.instance.tag)
        XLinkCore.instance.logger?.log(
            "XLinkDeviceStorage", "clear all stored devices"
        )
    }

    @Synchronized
    override fun getStoredDevice(address: String): XLinkDeviceRecord? {
        // Returns the first record with a matching address, or null if none matches.
        return loadDevices().firstOrNull {
            it.address == address
        }
    }

    @Synchronized
    override fun getStoredDevices(): List<XLinkDeviceRecord> = loadDevices()

    @Synchronized
    override fun isDeviceStored(address: String): Boolean {
        val deviceList = loadDevices()
        // An empty list returns false without scanning.
        if (deviceList.isEmpty()) return false
        deviceList.forEach { record ->
            if (record.address == address) {
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun removeDevice(address: String) {
        val deviceList = loadDevices()
        // removeAll returns true only if at least one record matched. The list is rewritten only
        // in that case; otherwise nothing is written.
        val removed = deviceList.removeAll { matchesAddress(address, record = it) }
        if (removed) {
            DeviceStorage.saveDevices(
                tag = XLinkCore.instance.tag,
                json = gson.toJson(deviceList),
            )
            XLinkCore.instance.logger?.log(
                "XLinkDeviceStorage",
                "removeDevice persisted: $address, remain: ${deviceList.size}",
            )
        } else {
            XLinkCore.instance.logger?.log(
                "XLinkDeviceStorage",
                "removeDevice skipped, address not found: $address",
            )
        }
    }

    @Synchronized
    override fun saveDevice(
        address: String,
        name: String,
        deviceTypeId: Int,
        productId: Int?,
        fitProductId: Int?,
        locationSource: Int,
        serialNumber: String?,
        firmwareVersion: String?,
        hardwareVersion: String?,
        softwareVersion: String?,
        modelNumber: String?,
        manufacturer: String?
    ) {
        XLinkCore.instance.logger?.log(
            "XLinkDeviceStorage",
            "saveDevice called: address=$address, name=$name, type=$deviceTypeId",
        )
        val deviceList = loadDevices()
        // Every existing record with this address is dropped before the new one is appended. This
        // keeps addresses unique and moves an updated device to the end of the list.
        deviceList.removeAll { hasAddress(address, record = it) }
        deviceList.add(
            XLinkDeviceRecord(
                address,
                name,
                deviceTypeId,
                productId,
                fitProductId,
                locationSource,
                serialNumber,
                firmwareVersion,
                hardwareVersion,
                softwareVersion,
                modelNumber,
                manufacturer
            )
        )
        DeviceStorage.saveDevices(
            tag = XLinkCore.instance.tag,
            json = gson.toJson(deviceList),
        )
        XLinkCore.instance.logger?.log(
            "XLinkDeviceStorage",
            "saveDevice persisted, total stored: ${deviceList.size}",
        )
    }

    private fun loadDevices(): MutableList<XLinkDeviceRecord> {
        // A null value from DeviceStorage yields a fresh empty list, and nothing is parsed.
        val json = DeviceStorage.loadDevices(tag = XLinkCore.instance.tag)
            ?: return ArrayList()
        return try {
            // A null result from Gson or a parse failure also yields an empty list. The failure is
            // logged with its stack trace, and the bad JSON is left in storage.
            gson.fromJson<MutableList<XLinkDeviceRecord>>(json, recordListType) ?: ArrayList()
        } catch (error: Exception) {
            XLinkCore.instance.logger?.log(
                "XLinkDeviceStorage",
                "getStoredDevicesMutable parse failed: ${error.message}, ${error.stackTraceToString()}",
            )
            ArrayList()
        }
    }

    companion object {
        private fun hasAddress(address: String, record: XLinkDeviceRecord): Boolean {
            return record.address == address
        }

        private fun matchesAddress(address: String, record: XLinkDeviceRecord): Boolean {
            return record.address == address
        }

        /**
         * Declared with by lazy, so instance is a DeviceStorage2 itself, created once under the
         * lazy lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            newInstance()
        }

        fun newInstance() = DeviceStorage2()
    }
}
