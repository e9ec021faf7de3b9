package im.xingzhe.device.fgdevice.util;

import static im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil.TYPE_KEYTONE;
import static im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil.TYPE_SLIDE_STOP_RECORD;
import static im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil.TYPE_TURN_INDICATOR;
import static im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil.isSupport;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which setting entries a device's settings screen offers, by device type and model serial. */
public class DeviceSettingSupportUtilTest {

    @Test
    public void theModelSerialPicksTheListAndUnknownSerialsFallBack() {
        // type 17: the serial is matched without regard to case
        assertTrue(isSupport(17, "N5", TYPE_SLIDE_STOP_RECORD));
        assertFalse(isSupport(17, "n1", TYPE_SLIDE_STOP_RECORD));
        // an unknown or missing serial gets the first model's list
        assertTrue(isSupport(17, "x9", TYPE_KEYTONE));
        assertFalse(isSupport(17, null, TYPE_SLIDE_STOP_RECORD));
        // type 32 falls back to N9, which has no slide-to-stop; N15 has it
        assertFalse(isSupport(32, "", TYPE_SLIDE_STOP_RECORD));
        assertTrue(isSupport(32, "N15", TYPE_SLIDE_STOP_RECORD));
    }

    @Test
    public void eachTypeHasItsListAndUnknownTypesNone() {
        assertTrue(isSupport(28, null, TYPE_TURN_INDICATOR));
        assertFalse(isSupport(9, null, TYPE_KEYTONE));
        assertFalse(isSupport(99, "n8", TYPE_KEYTONE));
    }
}
