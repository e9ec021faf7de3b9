package im.xingzhe.lib.devices.sgsettingentity.manager

import org.junit.Assert.assertEquals
import org.junit.Test

/** Settings handed over as JSON text are parsed from that text. */
class SGSettingsHelperTest {

    @Test
    fun settingsStringIsParsed() {
        val settings = SGSettingsHelper().createCommonSettingsFromString("{\"sn\":\"X1\",\"version\":\"2\"}")

        assertEquals("X1", settings?.sn)
    }
}
