/*
 * Feeds sets of XLinkFeature values to XLinkFirmwareUpgradeFeatureOptions. The tests check its
 * primary pick, its ordered list of available methods, and whether the user has to choose between
 * them.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import im.xingzhe.xlink.device.ability.XLinkFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which firmware upgrade method a bike computer's features offer, and when the user picks one. */
class XLinkFirmwareUpgradeFeatureOptionsTest {

    @Test
    fun wifiComesFirstAndSeveralMethodsAskTheUser() {
        // SETTING is not an upgrade method, so only the wifi and DFU features are listed, with
        // wifi first even though DFU comes first in the set.
        val features = setOf(XLinkFeature.FIRMWARE_UPGRADE_DFU, XLinkFeature.FIRMWARE_UPGRADE_WIFI, XLinkFeature.SETTING)
        assertEquals(XLinkFeature.FIRMWARE_UPGRADE_WIFI, XLinkFirmwareUpgradeFeatureOptions.primaryFeature(features))
        assertEquals(listOf(XLinkFeature.FIRMWARE_UPGRADE_WIFI, XLinkFeature.FIRMWARE_UPGRADE_DFU),
            XLinkFirmwareUpgradeFeatureOptions.available(features).map { it.feature })
        assertTrue(XLinkFirmwareUpgradeFeatureOptions.requiresUserSelection(features))
    }

    @Test
    fun oneMethodOrNoneAsksNothing() {
        val dfuOnly = setOf(XLinkFeature.FIRMWARE_UPGRADE_DFU)
        assertEquals(XLinkFeature.FIRMWARE_UPGRADE_DFU, XLinkFirmwareUpgradeFeatureOptions.primaryFeature(dfuOnly))
        // A single method is picked without asking the user.
        assertFalse(XLinkFirmwareUpgradeFeatureOptions.requiresUserSelection(dfuOnly))
        assertNull(XLinkFirmwareUpgradeFeatureOptions.primaryFeature(null))
        // Null features, and a set holding only the generic FIRMWARE_UPGRADE, both give no primary
        // method.
        assertNull(XLinkFirmwareUpgradeFeatureOptions.primaryFeature(setOf(XLinkFeature.FIRMWARE_UPGRADE)))
    }
}
