/*
 * Bridges the cadence, heart-rate and speed providers from DataProviders to LiveData that screens
 * can observe. One listener per provider is registered when the view model is built, and the same
 * instances are removed in onCleared, so calculated readings are posted for the whole lifetime of
 * the view model. Raw-data and heart-rate-belt callbacks are received but ignored.
 */
package im.xingzhe.devicelist

import androidx.lifecycle.MutableLiveData

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.api.provider.CadenceProvider
import im.xingzhe.lib.devices.api.provider.HeartRateProvider
import im.xingzhe.lib.devices.api.provider.SpeedProvider
import im.xingzhe.lib.devices.core.provider.DataProviders
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

@Deprecated("行者不需要这个vm分发，用DisplayPoint")
class BleSensorDataViewModel() : BaseViewModel() {
    /**踏频liveData,data.first与data.second为onCalculatedCadenceData回调的两个值*/
    val cadenceLiveData = MutableLiveData<Pair<Int, Int>>()
    /**心率liveData,data.first:心率值,data.second:onHeartRate回调的第三个值*/
    val heartRateLiveData = MutableLiveData<Pair<Int, Int>>()
    /**时速liveData,data:onCalculatedSpeedData回调的第二个值*/
    val speedLiveData = MutableLiveData<Int>()
    
    companion object {
        /**最大踏频/心率/时速数据距上次收到的有效时间*/
        const val MAX_DATA_VALIDITY = 2000L
    }

    /**踏频数据监听*/
    private val cadenceDataListener = object : CadenceProvider.CadenceDataListener {
        override fun onRawCadenceData(value: Int, lastTimeUnix: Long, timeOffset: Long) {
        }

        override fun onCalculatedCadenceData(cadence: Int, crankCount: Int) {
            // postValue may be called from the provider's thread; if several values arrive before
            // the main thread runs, observers see only the last one.
            cadenceLiveData.postValue(Pair(cadence, crankCount))

        }

    }

    /**心率数据监听*/
    private val heartRateDataListener = object : HeartRateProvider.HeartRateDataListener {

        override fun onInitHeartRateBelt(result: Boolean, errorCode: Int) {

        }

        override fun onHeartRate(hr: Int, address: String, status: Int) {
            // The device address is dropped, so readings from different belts cannot be told apart
            // here.
            heartRateLiveData.postValue(Pair(hr, status))
        }

        override fun onSetHeartRateWarnStatus(result: Boolean) {

        }

        override fun onCloseHeartRateWarn(result: Boolean) {

        }
    }

    /**速度数据监听*/
    private val speedListener = object : SpeedProvider.SpeedDataListener {

        override fun onRawSpeedData(value1: Int, value2: Long, value3: Long) {

        }

        override fun onCalculatedSpeedData(speed: Int, status: Int) {
            // Only the second callback value, status, reaches observers; the speed argument is not
            // forwarded.
            speedLiveData.postValue(status)
        }

    }



    init {
        DataProviders.getCadenceProvider()
            .registerDataListener(cadenceDataListener)
        DataProviders.getHeartrateProvider()
            .registerDataListener(heartRateDataListener)
        DataProviders.getSpeedProvider()
            .registerDataListener(speedListener)
    }

    fun getBoundedSensorDevices(): List<SmartDevice> {
        // 按逻辑类型1000查询已绑定的设备
        return Device.getDevicesByLogicType(1000)
    }

    /**
     * Unregistering the exact listener objects registered in init stops the providers from holding
     * this view model and posting to its LiveData after it is cleared.
     */
    override fun onCleared() {
        DataProviders.getCadenceProvider()
            .unregisterDataListener(cadenceDataListener)
        DataProviders.getHeartrateProvider()
            .unregisterDataListener(heartRateDataListener)
        DataProviders.getSpeedProvider()
            .unregisterDataListener(speedListener)
    }
}
