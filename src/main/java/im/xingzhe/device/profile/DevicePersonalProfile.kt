/*
 * Copies an account's body data and identity into device profile settings, and reads body
 * measurements out of several device setting models. withBoundAccount builds and returns a new
 * setting. bindAccount changes the receiver in place, and its overwrite flag can force the gender
 * to be replaced. Both functions overwrite only fields the device already reports as non-null, and
 * only when the account holds a positive or non-zero value.
 */
package im.xingzhe.device.profile

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import im.xingzhe.auth.DeviceBodyMeasurements
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings
import im.xingzhe.model.database.User
import kotlin.math.roundToInt
import co.lorvodex.xlink.core.model.data.User as CoreUser
import im.xingzhe.lib.devices.sgsettingentity.userprofile.User as ProfileUser

/**
 * Tag stored with the bound user. Together with the uid, it decides whether the device profile
 * already belongs to this account.
 */
private const val ACCOUNT_PLATFORM = "XINGZHE"

internal fun UserProfileSetting.withBoundAccount(
    account: User,
): UserProfileSetting {
    val accountUid = account.uid.toLong()
    val profile = user_profile?.copy()

    profile?.let {
        // The gender already on the device is kept only when it belongs to this same account
        if (
            it.gender != null &&
            (user?.uid != accountUid || user?.platform != ACCOUNT_PLATFORM)
        ) {
            it.gender = account.gender
        }
        if (it.height != null && account.height > 0) {
            // Account height is multiplied by 10 before it is stored, so 175 becomes 1750.
            it.height = account.height * 10
        }
        if (it.weight != null && account.weight > 0) {
            // Weight is scaled by 1000 and rounded to the nearest integer, so 70.5 becomes 70500.
            it.weight = (account.weight * 1000.0).roundToInt()
        }
        if (it.birthday != null && account.birthday != 0L) {
            // Here the birthday is multiplied by 1000 before setBirthday, so 1000 becomes 1000000.
            // bindAccount passes the raw value to setBirthdayInSecond instead.
            it.setBirthday(account.birthday * 1000L)
        }
    }

    // The bound user is always replaced, even when user_profile is null and no profile field
    // changed.
    return copy(
        user = CoreUser(
            ACCOUNT_PLATFORM,
            accountUid,
            account.name,
        ),
        user_profile = profile,
    )
}

/**
 * The legacy form takes stature and weight but no birthday.
 */
internal fun DeviceSettingLegacy.measurements(): DeviceBodyMeasurements =
    DeviceBodyMeasurements.legacy(
        user_profile?.stature,
        user_profile?.weight,
    )

internal fun UserProfileSetting.measurements(): DeviceBodyMeasurements =
    DeviceBodyMeasurements.modern(
        user_profile?.height,
        user_profile?.weight,
        user_profile?.birthday,
    )

internal fun UserProfileSettings.measurements(): DeviceBodyMeasurements =
    DeviceBodyMeasurements.modern(
        user_profile?.height,
        user_profile?.weight,
        user_profile?.birthday,
    )

internal fun PersonalSettings.measurements(): DeviceBodyMeasurements =
    DeviceBodyMeasurements.legacy(
        stature?.toIntValue(0, false),
        weight?.toIntValue(0, false),
    )

internal fun UserProfileSettings.bindAccount(
    account: User,
    overwrite: Boolean = false,
) {
    val accountUid = account.uid.toLong()
    user_profile?.let { profile ->
        if (profile.gender != null && (overwrite || user?.uid != accountUid || user?.platform != ACCOUNT_PLATFORM)) {
            profile.gender = account.gender
        }
        if (profile.height != null && account.height > 0) {
            profile.height = account.height * 10
        }
        if (profile.weight != null && account.weight > 0) {
            profile.weight = (account.weight * 1000.0).roundToInt()
        }
        if (profile.birthday != null && account.birthday != 0L) {
            profile.setBirthdayInSecond(account.birthday)
        }
    }
    user = ProfileUser(
        ACCOUNT_PLATFORM,
        accountUid,
        account.name.orEmpty().take(6),
    )
}
