/*
 * Keeps one operator per device address in a singleton registry, creating it through the factory
 * on first request and reusing it afterwards. Typed accessors cast the cached operator's view
 * model to the SG or FG class. Removing an entry means the next request builds a fresh operator.
 */
package im.xingzhe.device.operator

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class XossDeviceOperators {

    val operators = hashMapOf<String, IXossDeviceOperator<out BaseViewModel>>()

    /**
     * 移除某设备
     */
    fun dimission(address: String): Boolean {
        return operators.remove(address) != null
    }

    fun entry(
        address: String,
        xossDeviceControllerOperator: IXossDeviceOperator<out BaseViewModel>
    ): IXossDeviceOperator<out BaseViewModel> {
        operators[address] = xossDeviceControllerOperator
        return xossDeviceControllerOperator
    }

    fun getXossDeviceOperator(
        address: String,
        name: String,
        deviceType: Int
    ): IXossDeviceOperator<out BaseViewModel> {
        // Lookup is by address only, so a later call with another name or type for a cached
        // address returns the existing operator unchanged.
        return operators[address] ?: entry(
            address, XossDeviceOperatorFactory.getInstance().create(address, name, deviceType)
        )
    }

    fun getSGXossDeviceViewModel(
        address: String,
        name: String,
        deviceType: Int
    ): XossSGDeviceViewModel {
        // The cast throws ClassCastException if the cached operator's view model is not an
        // XossSGDeviceViewModel.
        return getXossDeviceOperator(address, name, deviceType).getViewModel() as XossSGDeviceViewModel
    }

    fun getFGXossDeviceViewModel(
        address: String,
        name: String,
        deviceType: Int
    ): XossFGDeviceViewModel {
        // Same rule as above: the operator already cached for the address decides the view model
        // type, and a mismatch throws.
        return getXossDeviceOperator(address, name, deviceType).getViewModel() as XossFGDeviceViewModel
    }

    fun removeXossDeviceOperator(address: String): IXossDeviceOperator<out BaseViewModel>? {
        return operators.remove(address)
    }

    companion object : SingletonHolder<XossDeviceOperators>(::XossDeviceOperators)
}
