/*
 * Bridges SportSettingRepository to the UI: each method runs one request through
 * BaseViewModel.execute with loading shown. It posts the response's data into the matching
 * LiveData.
 */
package im.xingzhe.mvvm.sportsetting

import androidx.lifecycle.MutableLiveData
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

/**
 * 运动设置 ViewModel
 */
class SportSettingViewModel : BaseViewModel() {
    val getSettingResult = MutableLiveData<UserSportSetting>()
    val updateSettingResult = MutableLiveData<UserSportSetting>()

    private val sportSettingRepository: SportSettingRepository = SportSettingRepository.getInstance()

    fun getSportSetting(userId: Long) {
        execute({
            val response = sportSettingRepository.getSportSetting(userId)
            // postValue delivers on the main thread; if two results arrive before delivery,
            // observers see only the latest.
            getSettingResult.postValue(response.data)
        }, showLoading = true)
    }

    fun updateSportSetting(userId: Long, setting: UserSportSetting) {
        execute({
            val response = sportSettingRepository.updateSportSetting(userId, setting)
            // Observers get the settings echoed back by the server, not the setting object passed
            // in.
            updateSettingResult.postValue(response.data)
        }, showLoading = true)
    }

}
