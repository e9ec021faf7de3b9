package im.xingzhe.devices.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A scanned device that no name rule matches gets type 0, as the scanner classifies it, also when
 * the scan result carried no scan record (the scanner then passes an empty one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleUtilsTest {

    private static BluetoothDevice named(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:51");
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void deviceWithoutScanRecordIsUnknown() {
        assertEquals(0, BleUtils.getDeviceType(named("Phone"), new byte[0]));
    }
}
