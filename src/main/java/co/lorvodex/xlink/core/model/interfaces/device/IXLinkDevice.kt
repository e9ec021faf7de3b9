package co.lorvodex.xlink.core.model.interfaces.device

import co.lorvodex.xlink.core.model.data.WifiConfig
import co.lorvodex.xlink.core.model.data.WifiConfiguration
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState

/**
 * A device that the device manager keeps. The kinds below narrow it: asSelriRel(), asGlass() ...
 */
interface IXLinkDevice : IXLinkServiceDevice {

    /**
     * Bonds the device (the one-code pairing step): true once it is bonded, false when the bond
     * request fails or no bond comes within [timeoutMs].
     */
    suspend fun pair(timeoutMs: Long = 30_000L): Boolean {
        if (isBond) return true
        return createBond() && deviceBondStateFlow.awaitState(XBluetoothDeviceBondState.BOND_BONDED, timeoutMs)
    }

    /**
     * Sends one Wi-Fi network to a bike computer as its Wi-Fi config (version 2.0.0, the device's
     * model and serial, updated now in seconds). False for any other device or a failed send.
     */
    suspend fun configWifi(configuration: WifiConfiguration): Boolean {
        val config = WifiConfig("2.0.0", disModel.value ?: "", disSerialNumber.value ?: "",
            System.currentTimeMillis() / 1000, mutableListOf(configuration))
        return asSelriRel()?.sendWifiConfig(config) ?: false
    }
}
