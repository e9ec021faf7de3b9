/*
 * Holds state for Nebula lights. Animation preview records loaded through the shared
 * NebulaRepository are posted to nebulaAnimUrls, and BLE scan hits for the DFU device are posted
 * as address and name pairs. At most one scanner is kept at a time. Starting a scan cancels any
 * previous one, and stopDfuScanner cancels and clears it.
 */
package im.xingzhe.mvvm.nebula

import android.annotation.SuppressLint
import im.xingzhe.device.sgdevcie.utils.BleCompatScannerUtil
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.util.AutoLiveData

class NebulaViewModel: BaseViewModel() {

    /**
     * 喷云图片列表信息
     */
    val nebulaAnimUrls = AutoLiveData<List<NebulaAnimation>>()

    /**
     * dfu升级，搜索到的设备信息
     * string1: device address
     * string2: device name
     */
    val dfuDeviceScanResultLiveData = SingleLiveEvent<Pair<String, String>>()
    /**
     * Null until startDfuScanner runs, and null again after stopDfuScanner.
     */
    private var dfuDeviceScanner: BleCompatScannerUtil? = null

    fun getAnimationPreviewImg(ids: List<Int>){
        execute({
            nebulaAnimUrls.postValue(
                NebulaRepository.getInstance().getAnimationPreviewImages(ids))
        })
    }
    @SuppressLint("MissingPermission")
    fun startDfuScanner(address: String) {
        dfuDeviceScanner?.cancel()
        // The scan looks for the address returned by BleUtils.incrementAddress, not for the
        // address passed in.
        val dfuAddress = BleUtils.incrementAddress(address)
        //创建一个scanner
        dfuDeviceScanner = BleCompatScannerUtil(
            dfuAddress,
            10 * 1000L,
            { device ->
                dfuDeviceScanResultLiveData.postValue(device.address to device.name)
            }, {

            }
        )
        dfuDeviceScanner?.scan()
    }

    fun stopDfuScanner() {
        dfuDeviceScanner?.cancel()
        // Clearing the reference means a later start or stop has no old scanner to cancel.
        dfuDeviceScanner = null

    }
}
