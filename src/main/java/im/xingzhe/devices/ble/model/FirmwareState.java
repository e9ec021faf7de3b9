/*
 * A state code, a progress value and an optional message for a firmware update, fixed at
 * construction. Shorter constructors leave progress at 0 and extraInfo null.
 */
package im.xingzhe.devices.ble.model;

import java.io.Serializable;

/**
 * 固件更新状态
 */

public class FirmwareState implements Serializable {

    public static final int START = 1;      // 开始更新
    public static final int SENDING = 2;    // 发送数据包中
    public static final int SUCCESS = 3;    // 更新成功
    public static final int FAILED = 4;     // 更新失败

    private int state;
    private int progress;
    private String extraInfo;

    public FirmwareState(int state) {
        this.state = state;
    }

    public FirmwareState(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }

    public FirmwareState(int state, int progress, String extraInfo) {
        this.state = state;
        this.progress = progress;
        this.extraInfo = extraInfo;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
