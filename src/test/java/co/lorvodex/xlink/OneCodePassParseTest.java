/*
 * Checks XLinkOneCodePassTagParser.parseFromEncodedData on a sample pass. It reads the fields out
 * of the TLV entries and sets crcValid from the CRC entry. A pass that fails the CRC is still
 * returned with all its fields, and input that cannot be decoded gives null.
 */
package co.lorvodex.xlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.lorvodex.xlink.core.model.data.WifiStatus;
import co.lorvodex.xlink.core.model.data.XLinkOneCodePassData;
import co.lorvodex.xlink.core.model.data.XLinkOneCodePassTagParser;

/** A bike computer's one-code pass (Base64Url TLV with a CRC-16/MODBUS entry) read as the pairing screen reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneCodePassParseTest {

    // version 1, model 0x0102, serial FFFFFFFF, MAC C0:11:22:33:44:55, "XOSS", Wi-Fi 1, CRC 0xBA81
    private static final String PASS = "AQEBAgIBAgME_____wQGwBEiM0RVBQRYT1NTBwEB_gK6gQ==";

    @Test
    public void passIsReadIntoItsFields() {
        XLinkOneCodePassData data = XLinkOneCodePassTagParser.parseFromEncodedData(PASS);
        assertEquals(Integer.valueOf(1), data.version);
        assertEquals(Integer.valueOf(0x0102), data.model);
        // The 4-byte serial is read unsigned, so FFFFFFFF becomes 4294967295 in a Long rather than
        // -1.
        assertEquals(Long.valueOf(4294967295L), data.serial);
        assertEquals("C0:11:22:33:44:55", data.mac);
        assertEquals("XOSS", data.manufacturer);
        // A Wi-Fi entry of 1 maps to CONFIGURED_NOT_CONNECTED.
        assertEquals(WifiStatus.CONFIGURED_NOT_CONNECTED, data.wifiStatus);
        assertTrue(data.crcValid);
    }

    @Test
    public void alteredPassIsKeptButMarkedAndGarbageGivesNothing() {
        // The edit changes the version to 2, so the stored CRC no longer matches the data. The
        // other fields are still returned.
        XLinkOneCodePassData altered = XLinkOneCodePassTagParser.parseFromEncodedData(PASS.replace("AQEB", "AQEC"));
        assertEquals(Integer.valueOf(2), altered.version);
        assertFalse(altered.crcValid);
        // Neither input is Base64Url that gives a pass, so both give null instead of an exception.
        assertNull(XLinkOneCodePassTagParser.parseFromEncodedData("%%%"));
        assertNull(XLinkOneCodePassTagParser.parseFromEncodedData(" "));
    }
}
