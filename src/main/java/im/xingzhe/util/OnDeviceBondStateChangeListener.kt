/*
 * Callbacks for each stage of bonding with a device, given its address, plus targetAddress.
 */
package im.xingzhe.util

interface OnDeviceBondStateChangeListener {
    fun onBonding(address: String?)

    fun targetAddress(): String?

    fun onBonded(address: String?)
    fun onBondFailed(address: String?)
    fun onBondLost(address: String?)
}
