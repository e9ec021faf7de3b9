package co.lorvodex.xlink

import app.ble2.BleUuids
import co.lorvodex.xlink.core.model.data.identity.DeviceAppearances
import co.lorvodex.xlink.core.model.data.identity.DeviceIdentification.identify
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import org.junit.Assert.assertEquals
import org.junit.Test

/** The type the scanner gives a found device, from its advertised name, appearance and services. */
class DeviceIdentificationTest {

    private val bikeComputer = DeviceAppearances.BIKE_COMPUTER.id
    private val light = DeviceAppearances.GENERIC_LIGHT_FIXTURES.id
    private val hr = BleUuids.BLE_HEART_RATE_SERVICE
    private val csc = BleUuids.BLE_CADENCE_SERVICE

    @Test
    fun scannedDevicesGetTheirTypes() {
        assertEquals(DeviceType.XOSS_G, identify("XOSS G+ 1234", bikeComputer))
        assertEquals(DeviceType.HEART_RATE, identify("Polar H10 5A1B", serviceUuids = listOf(hr)))
        assertEquals(DeviceType.LIGHT_NEBULA, identify("Nebula 2F", light))
        assertEquals(DeviceType.LIGHT_CBL_1600X, identify("Lamp 77", light))
    }

    @Test
    fun nameRulesDependOnAppearanceServicesAndOrder() {
        // bike-computer names count only with the bike-computer appearance
        assertEquals(DeviceType.UNKNOWN, identify("XOSS G+ 1234"))
        // the maker's own heart-rate straps are tried as cadence sensors first
        assertEquals(DeviceType.CADENCE, identify("XOSS_HRM 01", serviceUuids = listOf(hr, csc)))
        assertEquals(DeviceType.HEART_RATE, identify("XOSS_HRM 01", serviceUuids = listOf(hr)))
        // the first rule that matches wins
        assertEquals(DeviceType.XINGZHE_X1, identify("xingzhe x1 rider"))
        // a light's "m1 " model token does not make it a CYCPLUS M1
        assertEquals(DeviceType.CYCLE_PLUS_M1, identify("M1 0042", bikeComputer))
        assertEquals(DeviceType.UNKNOWN, identify("CBL M1 0042", bikeComputer))
    }
}
