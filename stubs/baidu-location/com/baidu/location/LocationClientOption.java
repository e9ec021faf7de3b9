// Stand-in for the Baidu location SDK: the options of a location client.
package com.baidu.location;

public class LocationClientOption {
    LocationMode mode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean openGps;
    String coorType = "gcj02";
    boolean needAddress;
    boolean enableSimulateGps;
    int timeOut;

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Milliseconds between fixes; under 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "gcj02", "bd09ll", "bd09" or "wgs84". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setEnableSimulateGps(boolean enable) {
        this.enableSimulateGps = enable;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
