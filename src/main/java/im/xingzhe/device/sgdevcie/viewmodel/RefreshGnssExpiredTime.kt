/*
 * Fetches the GNSS expiry time on the IO dispatcher, discards the value, then runs the callback.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshGnssExpiredTime(
    doneCallBack: () -> Unit,
    model: XossSGDeviceViewModel
) {
    withContext(Dispatchers.IO) {
        fetchGnssExpiredTime(model)
    }
    // Runs back on the caller's dispatcher, and never runs if the fetch throws.
    doneCallBack.invoke()
}
