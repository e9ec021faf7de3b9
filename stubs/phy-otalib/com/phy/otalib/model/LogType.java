// Stand-in for the Phy OTA library: the kind of an upgrade log entry (no kind is named by the app).
package com.phy.otalib.model;

public enum LogType {
}
