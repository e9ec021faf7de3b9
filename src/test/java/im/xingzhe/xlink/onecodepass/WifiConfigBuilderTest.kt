package im.xingzhe.xlink.onecodepass

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The Wi-Fi network that the one-code pass sends to a bike computer, as WifiChooseDialog builds it:
 * a scanned network keeps its band and security; one the user marks open goes without password.
 */
class WifiConfigBuilderTest {

    @Test
    fun scannedNetworkKeepsBandAndSecurityUnlessMarkedOpen() {
        val caps = "[WPA2-PSK-CCMP][RSN-SAE-CCMP][ESS]"
        assertTrue(WifiConfigBuilder.scannedNetworkNeedsPassword(caps))
        assertEquals(
            ResolvedWifiConfig("home", "secret", "5GHz", "WPA2/WPA3", "DHCP"),
            WifiConfigBuilder.buildScanned("home", "secret", 5180, caps, isOpen = false),
        )
        assertEquals(
            ResolvedWifiConfig("home", "", "5GHz", "Open", "DHCP"),
            WifiConfigBuilder.buildScanned("home", "secret", 5180, caps, isOpen = true),
        )
        assertFalse(WifiConfigBuilder.scannedNetworkNeedsPassword("[ESS]"))
    }

    @Test
    fun scannedOpenNetworkIsSentAsOpen() {
        assertEquals(
            ResolvedWifiConfig("cafe", "", "2.4GHz", "Open", "DHCP"),
            WifiConfigBuilder.buildScanned("cafe", "", 2412, "[ESS]", isOpen = false),
        )
    }
}
