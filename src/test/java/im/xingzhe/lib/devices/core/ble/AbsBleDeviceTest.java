package im.xingzhe.lib.devices.core.ble;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsBleDeviceTest {

    /** A status screen asks for the battery of a registered sensor that has no GATT client yet. */
    @Test
    public void batteryRequestBeforeConnectIsIgnored() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:02");
        info.setType(SmartDevice.TYPE_CADENCE);
        new StandardCadenceDevice(RuntimeEnvironment.getApplication(), info).readBattery();
    }
}
