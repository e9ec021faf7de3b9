package com.oplus.ocs.wearengine.capabilityclient

import com.oplus.ocs.wearengine.common.Result

/**
 * The result type of CapabilityClient.getDeviceModule(); its callers read only the status.
 */
interface DeviceModule : Result
