package im.xingzhe.lib.devices.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;

/**
 * A scanned device gets its type from its name and the services it advertises, the way the scan
 * screens call it: a heart-rate service is a belt for the app's own names and a plain heart-rate
 * sensor otherwise; the cycling speed and cadence service is a cadence sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanDeviceTypeTest {

    /** Flags, then the complete list of 16-bit service UUIDs holding the one given. */
    private static byte[] advertising(int uuid16) {
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)};
    }

    private static int type(SmartDevice device, byte[] scanRecord) {
        return BleUtils.getDeviceType(device, scanRecord);
    }

    private static DeviceInfo named(String name) {
        DeviceInfo device = new DeviceInfo();
        device.setName(name);
        return device;
    }

    @Test
    public void advertisedServicesAndNamesPickTheType() {
        assertEquals(SmartDevice.TYPE_HEARTRATE, type(named("Polar H10 1A2B"), advertising(0x180D)));
        assertEquals(SmartDevice.TYPE_HEARTRATE_BELT, type(named("XOSS HRM"), advertising(0x180D)));
        DeviceInfo cbl = named("M2 XOSS CBL");
        assertEquals(SmartDevice.TYPE_CADENCE, type(cbl, advertising(0x1816)));
        assertEquals("XOSS CBL", cbl.getName());
        assertEquals(SmartDevice.TYPE_UNKNOW, type(named("Phone"), null));
    }
}
