/*
 * Looks up firmware details for a device through the shared FirmwareRepository and publishes each
 * result to one of two LiveData fields for the UI to observe. Each request method wraps its
 * repository call in execute from BaseViewModel, forwards the caller's error callback, and posts
 * the returned entity with postValue. Release lookups land in releaseFirmwareDetailEntity and test
 * lookups in testFirmwareDetailEntity, so observers tell the two apart by which field fires.
 */
package im.xingzhe.device.sgdevcie.update

import androidx.lifecycle.MutableLiveData
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class FirmwareUpdateViewModel : BaseViewModel() {

    val repository = FirmwareRepository.getInstance()

    /**
     * All three release request methods post here, so whichever value is posted last replaces any
     * earlier one.
     */
    var releaseFirmwareDetailEntity = MutableLiveData<FirmwareDetailEntity>()

    /**
     * Observers attach to this instance, so assigning a new MutableLiveData to this var would
     * leave them on the old one.
     */
    var testFirmwareDetailEntity = MutableLiveData<FirmwareDetailEntity>()


    /**
     * Passes all six device fields to the DFU lookup exactly as given, without the NUL stripping
     * the normal paths apply.
     */
    fun requestFirmwareForDFUDevice(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String,
        deviceName: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit
    ) {

        execute({
            releaseFirmwareDetailEntity.postValue(
                repository.requestFirmwareDFU(
                    model,
                    sn,
                    manufacturer,
                    current_firmware_version,
                    hardware_version,
                    deviceName
                )
            )
        }, errorGenericResponseCallBack = errorGenericResponseCallBack)


    }

    fun requestFirmwareForNormalDevice(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit
    ) {

        execute({
            releaseFirmwareDetailEntity.postValue(
                repository.requestFirmwareNormal(
                    model = model.replace("\u0000",""),
                    sn = sn.replace("\u0000",""),
                    manufacturer = manufacturer.replace("\u0000",""),
                    current_firmware_version = current_firmware_version.replace("\u0000",""),
                    hardware_version = hardware_version.replace("\u0000","")
                )
            )
        }, errorGenericResponseCallBack = errorGenericResponseCallBack)


    }

    fun requestTestFirmwareForNormalDevice(
        model: String,
        sn: String,
        manufacturer: String,
        current_firmware_version: String,
        hardware_version: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit
    ) {

        // Uses the same cleaned fields as the normal request but queries the test lookup and posts
        // to testFirmwareDetailEntity.
        execute({
            testFirmwareDetailEntity.postValue(
                repository.requestFirmwareTest(
                    model = model.replace("\u0000",""),
                    sn = sn.replace("\u0000",""),
                    manufacturer = manufacturer.replace("\u0000",""),
                    current_firmware_version = current_firmware_version.replace("\u0000",""),
                    hardware_version = hardware_version.replace("\u0000","")
                )
            )
        }, errorGenericResponseCallBack = errorGenericResponseCallBack)


    }

    /**
     * Identifies the device by name alone and posts to the same release field as the six-field DFU
     * overload.
     */
    fun requestFirmwareForDFUDevice(
        deviceName: String,
        errorGenericResponseCallBack: (Int?, String) -> Unit
    ) {
        execute({
            releaseFirmwareDetailEntity.postValue(
                repository.requestFirmwareDFU(deviceName)
            )
        }, errorGenericResponseCallBack = errorGenericResponseCallBack)


    }

}
