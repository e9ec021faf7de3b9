// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so no data event comes; the flags of a data event.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum EventFlag {
    UNRECOGNIZED, ELAPSED_TIMESTAMP_ESTIMATED
}
