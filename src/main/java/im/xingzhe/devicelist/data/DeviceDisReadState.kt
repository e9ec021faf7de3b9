/*
 * Holds one device address together with its isDisRead flag.
 */
package im.xingzhe.devicelist.data

data class DeviceDisReadState(
        val address: String,
        val isDisRead: Boolean
)
