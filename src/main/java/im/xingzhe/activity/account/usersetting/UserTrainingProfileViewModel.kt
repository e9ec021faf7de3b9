/*
 * Loads and saves a user's training profile for a settings screen, converting between the
 * repository's UserTrainingProfile and the legacy UserSportSetting form. Both operations run
 * inside BaseViewModel.execute with showLoading set, and failures are raised as
 * IllegalStateException inside the block. Results go out through the two LiveData fields.
 */
package im.xingzhe.activity.account.usersetting

import androidx.lifecycle.MutableLiveData
import im.xingzhe.App
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.sportsetting.TrainingProfileLegacyMapping
import im.xingzhe.mvvm.sportsetting.UserSportSetting

class UserTrainingProfileViewModel : BaseViewModel() {

    val getSettingResult = MutableLiveData<UserSportSetting>()
    val updateSettingResult = MutableLiveData<UserSportSetting>()

    private fun getRepository(): UserTrainingProfileRepository =
        UserTrainingProfileRepository.getInstance()

    fun getSportSetting(userId: Long) {
        execute({
            val r = getRepository().getUserProfile(userId = userId)
            // A failed response and a successful response without data both become exceptions, so
            // getSettingResult is posted only when a profile was returned.
            if (!r.isSuccess) throw IllegalStateException(r.msg ?: "Unable to load sport settings")
            val profile = r.data ?: throw IllegalStateException("Training profile unavailable")
            getSettingResult.postValue(TrainingProfileLegacyMapping.toLegacy(profile))
        }, showLoading = true)
    }

    fun updateSportSetting(userId: Long, setting: UserSportSetting) {
        execute({
            // Refuse to write the profile if the account switched since the request was made
            if (!App.getContext().isUserSignin() || App.getContext().getUserId_2() != userId) {
                throw IllegalStateException("Signed-in account changed")
            }
            // The merged profile returned by mutateProfile is what observers receive, and the
            // device sync runs only after this write has returned.
            val updated = getRepository().mutateProfile { it.mergeSetting(setting) }
            updateSettingResult.postValue(TrainingProfileLegacyMapping.toLegacy(updated))
            DeviceTrainingProfileSyncDispatcher.syncConnectedDevices()
        }, showLoading = true)
    }

    private fun UserTrainingProfile.mergeSetting(
        setting: UserSportSetting,
    ): UserTrainingProfile {
        // The last argument is the current time converted from milliseconds to whole seconds by
        // integer division, so 12,999 ms becomes 12.
        return TrainingProfileLegacyMapping.mergeLegacy(
            this,
            setting,
            System.currentTimeMillis() / 1000,
        )
    }
}
