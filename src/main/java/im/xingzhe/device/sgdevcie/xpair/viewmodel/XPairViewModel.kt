/*
 * Reports a paired device's binding to the server and publishes the outcome on two flows. Both
 * boundToXOSS overloads call the repository inside execute and emit the success flag to
 * boundResultStateFlow. A failed response is thrown as an HttpException so that execute's error
 * lambda emits the code and message on boundErrorCodeFlow inside executeMain.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel

import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairUIModel
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

class XPairViewModel : BaseViewModel() {
    var pairTarget: BleDescriptionDevice? = null
    var xPairUIModel: XPairUIModel? = null

    var xPairRepository: XPairRepository = XPairRepository.getInstance()

    /**
     * Starts false; a state flow drops a value equal to the current one, so collectors see only
     * changes in outcome.
     */
    var boundResultStateFlow = MutableStateFlow(false)
    /**
     * With no replay, an error emitted while nothing collects is lost.
     */
    var boundErrorCodeFlow = MutableSharedFlow<Pair<Int, String>>()

    //服务端上报设备绑定信息
    fun boundToXOSS(bleDescriptionDevice: BleDescriptionDevice) {
        execute({
            // Null device fields become empty strings.
            val param = XPairDeviceBoundParam(
                bleDescriptionDevice.sn ?: "",
                bleDescriptionDevice.model ?: "",
                bleDescriptionDevice.manufacturer ?: "",
                bleDescriptionDevice.address ?: "",
                bleDescriptionDevice.name ?: "",
                bleDescriptionDevice.hwVersion ?: ""
            )
            val boundDevice = xPairRepository.boundDevice(param)
            boundResultStateFlow.emit(boundDevice.isSuccessful)
            if (!boundDevice.isSuccessful) {
                // The false result is already emitted before this throw reaches the error lambda.
                throw HttpException(boundDevice)
            }
        }, { code: Int?, msg: String ->
            executeMain {
                // A null code is reported as -1.
                boundErrorCodeFlow.emit(Pair(code ?: -1, msg))
            }
        })
    }

    //服务端上报设备绑定信息
    fun boundToXOSS(
        xPairDeviceBoundParam: XPairDeviceBoundParam,
        successCallback: () -> Unit = {},
        failedCallback: () -> Unit = {}
    ) {
        execute({
            val boundDevice = xPairRepository.boundDevice(xPairDeviceBoundParam)
            boundResultStateFlow.emit(boundDevice.isSuccessful)
            if (!boundDevice.isSuccessful) {
                throw HttpException(boundDevice)
            }else{
                // Runs inside execute's block, not inside executeMain.
                successCallback.invoke()
            }
        }, { code: Int?, msg: String ->
            executeMain {
                boundErrorCodeFlow.emit(Pair(code ?: -1, msg))
                failedCallback.invoke()
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
    }
}
