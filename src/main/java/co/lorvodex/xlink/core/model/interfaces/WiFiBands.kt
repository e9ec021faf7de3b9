package co.lorvodex.xlink.core.model.interfaces

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * The Wi-Fi band a configuration sends to the device; value is the text the device reads.
 */
enum class WiFiBands(@JvmField val value: String) {
	BAND_2_4G("2.4GHz"),
	BAND_5G("5GHz"),
	BAND_6G("6GHz");

	companion object {
		/**
		 * Maps a channel frequency in MHz to its band. Frequencies outside the 5 GHz and 6 GHz
		 * ranges give 2.4 GHz, the band every device supports.
		 */
		@JvmStatic
		fun fromFrequency(frequency: Int): WiFiBands {
			return when (frequency) {
				in 4900..5900 -> BAND_5G
				in 5925..7125 -> BAND_6G
				else -> BAND_2_4G
			}
		}
	}
}
