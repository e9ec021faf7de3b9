/*
 * Thin singleton over a Retrofit SportSettingService that loads and saves a user's sport settings
 * as suspend calls. Callers get the GenericResponse wrapper unchanged.
 */
package im.xingzhe.mvvm.sportsetting

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class SportSettingRepository {

    /**
     * Created on first use, from the shared XossRetrofitApiClient instance.
     */
    private val mService: SportSettingService by lazy {
        XossRetrofitApiClient.getInstance().create(SportSettingService::class.java)
    }

    suspend fun getSportSetting(userId: Long): GenericResponse<UserSportSetting> {
        // The !! throws a NullPointerException if the service returns null.
        return mService.getSportSetting(userId)!!
    }

    suspend fun updateSportSetting(userId: Long, setting: UserSportSetting): GenericResponse<UserSportSetting> {
        return mService.updateSportSetting(userId, setting)!!
    }

    companion object : SingletonHolder<SportSettingRepository>(::SportSettingRepository)
}
