/*
 * Stores the last UserProfileSetting for each user and device address as JSON in private shared
 * preferences. Both read and save call requireActive on the session first. A missing or unparsable
 * entry reads back as null.
 */
package im.xingzhe.device.profile

import android.content.Context
import android.content.SharedPreferences
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import com.google.gson.Gson
import im.xingzhe.App

object TrainingProfileDeviceBaseline {
    private val gson = Gson()
    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("training_profile_device_baseline_v2", Context.MODE_PRIVATE)

    fun read(address: String, session: TrainingProfileDeviceSession): UserProfileSetting? {
        session.requireActive()
        return runCatching {
            // The key joins the session userId and the device address, so different users of one
            // device keep separate baselines.
            gson.fromJson(prefs.getString("${session.userId}:$address", null), UserProfileSetting::class.java)
        }.getOrNull()
    }

    fun save(address: String, session: TrainingProfileDeviceSession, profile: UserProfileSetting) {
        session.requireActive()
        prefs.edit().putString("${session.userId}:$address", gson.toJson(profile)).apply()
    }

}
