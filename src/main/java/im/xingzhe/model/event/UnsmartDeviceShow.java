/*
 * Holds six show/hide flags, one per device icon, to be read by whoever receives the event. The
 * no-arg constructor leaves every flag false. The six-argument constructor sets them all by
 * position, so swapping two arguments silently shows the wrong icons. Five flags also have
 * setters, but the Q1 flag has only a getter and can be turned on only through that constructor's
 * last parameter.
 */
package im.xingzhe.model.event;

/**
 * 区分哪个不智能设备连接上手机
 */
public class UnsmartDeviceShow {
    private boolean heartbeatIconShow = false;
    private boolean bcIconShow = false;
    private boolean xingzheHeaderIconShow = false;
    private boolean mbWatchIconShow = false;
    private boolean cadenceIconShow = false;
    /**
     * Has no explicit initializer but still starts false as a Java boolean field.
     */
    private boolean xingZheQ1IconShow;

    public UnsmartDeviceShow(){

    }

    public UnsmartDeviceShow(boolean heartbeatIconShow, boolean bcIconShow,
                             boolean xingzheHeaderIconShow, boolean mbWatchIconShow,
                             boolean cadenceIconShow, boolean showXingZheQi){

        this.heartbeatIconShow = heartbeatIconShow;
        this.bcIconShow = bcIconShow;
        this.xingzheHeaderIconShow = xingzheHeaderIconShow;
        this.mbWatchIconShow = mbWatchIconShow;
        this.cadenceIconShow = cadenceIconShow;
        // The parameter named showXingZheQi fills xingZheQ1IconShow, the only way this flag is
        // ever set.
        this.xingZheQ1IconShow = showXingZheQi;

    }

    public boolean isBcIconShow() {
        return bcIconShow;
    }

    public boolean isCadenceIconShow() {
        return cadenceIconShow;
    }

    public boolean isHeartbeatIconShow() {
        return heartbeatIconShow;
    }

    public void setBcIconShow(boolean bcIconShow) {
        this.bcIconShow = bcIconShow;
    }

    public void setCadenceIconShow(boolean cadenceIconShow) {
        this.cadenceIconShow = cadenceIconShow;
    }

    public void setHeartbeatIconShow(boolean heartbeatIconShow) {
        this.heartbeatIconShow = heartbeatIconShow;
    }

    public boolean isXingzheHeaderIconShow() {
        return xingzheHeaderIconShow;
    }

    public void setXingzheHeaderIconShow(boolean xingzheHeaderIconShow) {
        this.xingzheHeaderIconShow = xingzheHeaderIconShow;
    }

    public boolean isMbWatchIconShow() {
        return mbWatchIconShow;
    }

    public void setMbWatchIconShow(boolean mbWatchIconShow) {
        this.mbWatchIconShow = mbWatchIconShow;
    }

    public boolean isXingZheQ1IconShow() {
        return xingZheQ1IconShow;
    }
}
