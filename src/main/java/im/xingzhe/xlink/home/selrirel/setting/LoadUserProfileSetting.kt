/*
 * Loads the user training profile from a device and reconciles it with the server copy. The device
 * profile is read and bound to the session account, the server profile is fetched on the IO
 * dispatcher, and a plan from XLinkTrainingProfileSyncCoordinator decides what each side should
 * receive. session.requireActive() is called between the suspending steps, and the profile that
 * ends up on the device is saved as the baseline for this address.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.TrainingProfileDeviceBaseline
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.device.profile.withBoundAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.training.zones.XLinkTrainingProfileSyncCoordinator

internal suspend fun IXLinkSelriRelDevice.loadUserProfileSetting(
    session: TrainingProfileDeviceSession,
    viewModel: XLinkSettingViewModel,
): UserProfileSetting? {
    // A null device read returns null before the server is contacted.
    val loadedDeviceProfile = syncUserProfile() ?: return null
    val boundDeviceProfile = session.accountProfile()
        ?.let { account -> loadedDeviceProfile.withBoundAccount(account) }
        ?: loadedDeviceProfile
    session.requireActive()

    val serverProfile = withContext(Dispatchers.IO) { session.fetchServerProfile() }
    session.requireActive()

    // The baseline read here comes from the same store that the save calls below write for this
    // address.
    val plan = XLinkTrainingProfileSyncCoordinator.resolve(
        deviceProfile = boundDeviceProfile,
        serverProfile = serverProfile,
        deviceProfileInquiredFromDevice = TrainingProfileDeviceBaseline.read(viewModel.deviceAddress, session),
    )
    var resolvedDeviceProfile = plan.resolvedDeviceProfile
    val resolvedServerProfile = plan.resolvedServerProfile
    if (plan.shouldPushServer && resolvedServerProfile != null) {
        // A failed server push only shows a notice; the device sync still goes on.
        runCatching {
            session.requireActive()
            val pushedProfile = session.updateProfile(resolvedServerProfile)
            session.requireActive()
            resolvedDeviceProfile = XLinkTrainingProfileSyncCoordinator.projectServer(
                deviceProfile = resolvedDeviceProfile,
                serverProfile = pushedProfile,
            )
        }.onFailure {
            // On failure, resolvedDeviceProfile keeps its earlier value, so the device step below
            // still runs with it.
            viewModel._effects.send(UiEffect.Toast2("云端待同步，将在联网后重试"))
        }
    }

    session.requireActive()
    // An unchanged profile skips the device write but still saves the baseline.
    if (resolvedDeviceProfile == loadedDeviceProfile) {
        TrainingProfileDeviceBaseline.save(
            address = viewModel.deviceAddress,
            session = session,
            profile = resolvedDeviceProfile,
        )
    } else {
        val synced = sendUserProfile(resolvedDeviceProfile)
        // A failed send throws here, so no baseline is saved for that profile.
        if (!synced) throw IllegalStateException("同步运动资料到码表失败")
        TrainingProfileDeviceBaseline.save(
            address = viewModel.deviceAddress,
            session = session,
            profile = resolvedDeviceProfile,
        )
    }
    return resolvedDeviceProfile
}
