/*
 * Pushes the cached training profile to connected devices on an IO coroutine, with a mutex so only
 * one sweep runs at a time. Each sweep goes through the stored XLink devices and then the
 * registered legacy view models. It skips any device already marked with the current
 * user-and-profile key. It marks the sweep pending when a device is busy, in motion, returns false
 * or throws, and a pending sweep arms one delayed re-run.
 */
package im.xingzhe.device.profile

import android.util.Log
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import app.device.features.DeviceFeatureSets
import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.device.operation.syncUserProfileTask
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Pushes the signed-in user's cached training profile to every connected device that
 * supports it, and schedules a retry while any device is still pending.
 */
object DeviceTrainingProfileSyncDispatcher {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls can still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    /**
     * Weak references let registered view models be collected; cleared entries are pruned at the
     * end of each sweep and on register.
     */
    private val legacy = CopyOnWriteArrayList<WeakReference<Any>>()
    /**
     * Maps a device address, or a legacy identity key, to the last profile version applied to it;
     * it is only read and written while holding the mutex.
     */
    private val applied = mutableMapOf<String, String>()
    /**
     * Keeps retries from stacking; it is set and cleared only while holding the mutex.
     */
    private var retryScheduled = false

    @JvmStatic
    fun syncConnectedDevices() {
        scope.launch {
            mutex.withLock {
                if (!App.getContext().isUserSignin) return@withLock
                val userId = App.getContext().userId_2
                val profile = UserTrainingProfileRepository.getInstance().cachedProfile ?: return@withLock
                // For example, user 7 with profile hash 123 gives "7:123"; a changed profile or
                // another user gives a new key, so every device is pushed again.
                val profileVersion = "$userId:${profile.hashCode()}"
                var pending = false

                for (stored in XLink.deviceStorage.storedDevices) {
                    // Stop as soon as the signed-in user changes
                    if (App.getContext().userId_2 != userId || !App.getContext().isUserSignin) break
                    val device = XLink.deviceManager.getDeviceCache(stored.address)?.asSelriRel()
                        ?: continue
                    val supported = DeviceFeatureSets.featuresFor(device.deviceType, device.disModel.value)
                        .contains(XLinkFeature.USER_PROFILE)
                    if (!supported || !device.isConnected) continue
                    if (applied[stored.address] == profileVersion) continue
                    // Busy or moving devices are left alone for now but keep the sweep pending so
                    // a retry follows.
                    if (device.isBusy || device.isMotion) {
                        pending = true
                        continue
                    }
                    // runCatching turns a thrown error into a pending device instead of ending the
                    // loop for the remaining devices.
                    runCatching { syncUserProfileTask(device) }
                        .onSuccess { synced ->
                            if (synced) {
                                applied[stored.address] = profileVersion
                            } else {
                                pending = true
                            }
                        }
                        .onFailure { t ->
                            pending = true
                            Log.w("TrainingProfileSync", "Device profile remains pending", t)
                        }
                }

                for (ref in legacy) {
                    if (App.getContext().userId_2 != userId || !App.getContext().isUserSignin) break
                    val device = ref.get() ?: continue
                    val key = "legacy:${System.identityHashCode(device)}"
                    if (applied[key] == profileVersion) continue
                    // Only the two view model types report a connection; any other registered
                    // object counts as disconnected and is skipped without marking the sweep
                    // pending.
                    val connected = when (device) {
                        is XossSGDeviceViewModel -> device.isConnected
                        is XossFGDeviceViewModel -> device.isConnected
                        else -> false
                    }
                    if (!connected) continue
                    runCatching {
                        when (device) {
                            is XossSGDeviceViewModel -> device.syncTrainingProfileFromCloud()
                            is XossFGDeviceViewModel -> device.syncTrainingProfileFromCloud()
                            else -> false
                        }
                    }
                        .onSuccess { result ->
                            if (result) {
                                applied[key] = profileVersion
                            } else {
                                pending = true
                            }
                        }
                        .onFailure { t ->
                            pending = true
                            Log.w("TrainingProfileSync", "Legacy device profile remains pending", t)
                        }
                }

                legacy.removeAll { it.get() == null }
                if (pending && !retryScheduled) {
                    retryScheduled = true
                    // The retry runs outside the lock and clears the flag before calling again, so
                    // the next sweep can arm another retry if devices are still pending.
                    scope.launch {
                        delay(10_000L)
                        mutex.withLock { retryScheduled = false }
                        syncConnectedDevices()
                    }
                }
            }
        }
    }

    /**
     * Runs without the mutex; the copy-on-write list lets a sweep in progress keep iterating its
     * own snapshot. Any earlier entry for the same object is dropped, so each object is held once.
     */
    fun register(device: Any) {
        legacy.removeAll { it.get() == null || it.get() === device }
        legacy += WeakReference(device)
    }
}
