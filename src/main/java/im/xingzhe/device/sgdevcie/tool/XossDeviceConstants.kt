/*
 * Holds the string keys used to scope device view models and the UI states a device screen can be
 * in.
 */
package im.xingzhe.device.sgdevcie.tool

class XossDeviceConstants {

    companion object {
        const val XossFGDeviceScope = "XossFGDeviceScope"
        const val XossSGDeviceScope = "XossSGDeviceScope"
        /**
         * Appends the address to the SG prefix, so "AA:BB" gives "XossSGDeviceScopeAA:BB" and each
         * device gets its own scope key.
         */
        fun getViewModelScope(deviceAddress:String):String{
            return "$XossSGDeviceScope$deviceAddress"
        }
    }

    enum class DeviceUIState {
        OFFLINE,
        OFFLINE_CONNECTION_LOST,
        CONNECTING,
        CONNECT_FAIL,
        CONNECTED,
        SYNCING,
        SYNCING_PROFILE,
        SYNCING_WORKOUT,
        SYNCING_GNSS,
        BUSY,
        DFU,
        INITIALZING,
        UNKNOWN,
    }

}
