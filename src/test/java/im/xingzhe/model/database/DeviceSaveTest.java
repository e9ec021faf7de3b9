package im.xingzhe.model.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving a device that has no address yet writes nothing and says so, as a failed save does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSaveTest {

    @Test
    public void deviceWithoutAddressSavesNothing() {
        Device device = new Device();
        device.setType(3);
        assertEquals(-1, device.save());
    }
}
