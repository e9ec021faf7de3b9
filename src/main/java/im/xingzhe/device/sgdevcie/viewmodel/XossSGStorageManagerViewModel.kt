/*
 * Storage-management view model extending XossSGDeviceViewModel with a workouts request entry
 * point.
 */
package im.xingzhe.device.sgdevcie.viewmodel

class XossSGStorageManagerViewModel:XossSGDeviceViewModel() {

    fun requireWorkouts(callBack: () -> Unit = {}) {
    }


}
