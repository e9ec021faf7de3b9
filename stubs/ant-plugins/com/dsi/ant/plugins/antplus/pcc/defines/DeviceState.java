// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so a device never leaves DEAD here; the states of a device connection.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState {
    DEAD, CLOSED, SEARCHING, TRACKING, PROCESSING_REQUEST, UNRECOGNIZED
}
