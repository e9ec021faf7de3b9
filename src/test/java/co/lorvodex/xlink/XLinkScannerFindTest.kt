package co.lorvodex.xlink

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanRecord
import no.nordicsemi.android.support.v18.scanner.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Finding one device, as the one-code pass and the firmware screen do: XLinkScannerCore.find filters the scan results
 * (advertisement parsed into the XLink serial) by address and serial, reports the first match once, and reports
 * "not found" when nothing matches in time or when there is nothing to look for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XLinkScannerFindTest {

    private val events = LinkedBlockingQueue<String>()
    private val callback = object : IXLinkDeviceScanCallback {
        override fun onDeviceFound(device: IPeripheralDevice) {
            events.add("found ${device.deviceAddress} sn=${device.xLinkAdvertisingData?.sn}")
        }
        override fun onDeviceNotFound(deviceName: String?, dbId: Long?) {
            events.add("not found $deviceName $dbId")
        }
    }

    /** A bike computer's scan result: its manufacturer data is the XLink advertisement (versions, product id, serial). */
    private fun result(address: String, serial: Int): ScanResult {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName("XOSS NAV")
        val advertisement = byteArrayOf(0x11, 42, 0) + ByteArray(4) { (serial shr (8 * it)).toByte() }
        val bytes = byteArrayOf((advertisement.size + 1).toByte(), 0xFF.toByte()) + advertisement
        val record = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
            .apply { isAccessible = true }.invoke(null, bytes) as ScanRecord
        return ScanResult(device, record, -60, 0L)
    }

    @Test
    fun findsTheFirstMatchOnceAndReportsMisses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val scanner = XLinkScannerCore.newInstance()

        scanner.find(1000L, null, 0L, callback)
        assertEquals("not found null null", events.poll(5, TimeUnit.SECONDS))

        scanner.find(5000L, null, 0x0A0B0C0DL, callback)
        val deadline = System.currentTimeMillis() + 5000
        while (scanner.callback == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        scanner.scanCallback.onScanResult(1, result("AA:BB:CC:DD:EE:01", 0x01020304))
        scanner.scanCallback.onScanResult(1, result("AA:BB:CC:DD:EE:02", 0x0A0B0C0D))
        scanner.scanCallback.onScanResult(1, result("AA:BB:CC:DD:EE:03", 0x0A0B0C0D))
        assertEquals("found AA:BB:CC:DD:EE:02 sn=${0x0A0B0C0DL}", events.poll(5, TimeUnit.SECONDS))

        scanner.find(200L, "AA:BB:CC:DD:EE:09", null, callback)
        assertEquals("not found AA:BB:CC:DD:EE:09 null", events.poll(5, TimeUnit.SECONDS))
        assertTrue(events.isEmpty())
    }
}
