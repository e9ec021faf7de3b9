// Stand-in for the Phy OTA library: the connection state of the device being upgraded.
package com.phy.otalib.model;

public enum ConnectState {
    DISCONNECTED, CONNECTING, CONNECTED
}
