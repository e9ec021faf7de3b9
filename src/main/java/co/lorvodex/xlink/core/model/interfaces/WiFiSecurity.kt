/*
 * Maps an Android Wi-Fi capabilities string to a security level using substring checks.
 */
package co.lorvodex.xlink.core.model.interfaces

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class WiFiSecurity(@JvmField val value: String) {
	OPEN("Open"),
	WEP("WEP"),
	WPA("WPA"),
	WPA2("WPA2"),
	WPA3("WPA3"),
	WPA2_WPA3("WPA2/WPA3");

	companion object {
		@JvmStatic
		fun fromCapabilities(capabilities: String): WiFiSecurity {
			// The order matters because WPA2 text also contains WPA. For example,
			// "[WPA2-PSK-CCMP][RSN-SAE-CCMP][ESS]" gives WPA2_WPA3, and any unmatched string also
			// falls back to WPA2_WPA3.
			return when {
				capabilities.contains("WPA2") && capabilities.contains("SAE") -> WPA2_WPA3
				capabilities.contains("SAE", ignoreCase = true) -> WPA3
				capabilities.contains("WPA2", ignoreCase = true) -> WPA2
				capabilities.contains("WPA", ignoreCase = true) -> WPA
				capabilities.contains("WEP", ignoreCase = true) -> WEP
				capabilities.contains("OPEN", ignoreCase = true) ||
					(capabilities.contains("[ESS]") && !capabilities.contains("RSN", ignoreCase = true)) -> OPEN
				else -> WPA2_WPA3
			}
		}
	}
}
