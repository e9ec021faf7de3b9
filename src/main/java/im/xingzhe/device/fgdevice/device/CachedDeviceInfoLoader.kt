/*
 * Loads a device's cached model and firmware version on the IO dispatcher and passes them to
 * onApply only if the fragment's address and info generation still match the request.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log
import im.xingzhe.model.database.DeviceInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun XossDeviceHomeFGFragment.loadCachedDeviceInfoInto(
    deviceAddress: String,
    requestToken: Long,
    onApply: (model: String?, firmwareVersion: String?) -> Unit,
    queryDeviceInfo: (String) -> DeviceInfo?,
) {
    val deviceInfo = try {
        withContext(Dispatchers.IO) {
            val cachedInfo = queryDeviceInfo(deviceAddress)
            cachedInfo?.model to cachedInfo?.firmwareVersion
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation stops the coroutine rather than being logged as a load failure.
        throw e
    } catch (e: Exception) {
        Log.w("DeviceHomeFG", "Cannot load cached device info", e)
        return
    }

    if (deviceAddress != this.deviceAddress || requestToken != deviceInfoGeneration) {
        return
    }

    onApply(deviceInfo.first, deviceInfo.second)
}
