package com.oplus.ocs.wearengine.capabilityclient

import com.oplus.ocs.wearengine.common.Result

/**
 * The result of CapabilityClient.getBatteryInfo(): the watch's battery level and the status.
 */
interface BatteryInfo : Result {
    val currentBattery: Int
}
