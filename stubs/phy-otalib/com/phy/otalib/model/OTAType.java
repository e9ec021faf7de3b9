// Stand-in for the Phy OTA library: the stage or failure of an upgrade.
package com.phy.otalib.model;

public enum OTAType {
    SBHAppDeviceReady, SBHOTADeviceReady, SLBDeviceReady,
    OTAResponseError, NotifyEnableError, ChangeFileFail, UnbelievableError, UnexpectedConnection,
    OTAServiceNotFound, DeviceConnectFail
}
