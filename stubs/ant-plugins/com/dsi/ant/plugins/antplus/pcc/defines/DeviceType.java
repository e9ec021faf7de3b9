// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so no device is found; the kinds of ANT+ devices.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceType {
    BIKE_POWER, CONTROLLABLE_DEVICE, FITNESS_EQUIPMENT, BLOOD_PRESSURE, GEOCACHE, ENVIRONMENT,
    WEIGHT_SCALE, HEARTRATE, BIKE_SPDCAD, BIKE_CADENCE, BIKE_SPD, STRIDE_SDM, UNKNOWN
}
