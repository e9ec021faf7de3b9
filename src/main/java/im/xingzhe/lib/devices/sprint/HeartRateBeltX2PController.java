/*
 * Declares what a heart-rate belt controller offers. It joins XossDeviceController and
 * HeartRateX2PVMController and adds record controls, step recording, heart-rate alerts and a state
 * object it holds. getFileList is redeclared from a parent interface.
 */
package im.xingzhe.lib.devices.sprint;

import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState;

public interface HeartRateBeltX2PController extends XossDeviceController, HeartRateX2PVMController {
    /**
     * 开始步频记录
     */
    void openRecordStep();

    /**
     * 停止步频记录
     */
    void closeRecordStep();

    /**
     * 开始运动记录
     */
    void startRecord();

    /**
     * 结束运动记录
     */
    void finishRecord();

    /**
     * 设置心率报警值
     * @param heartrateString 心率值区间
     */
    void openHeartrateAlert(String heartrateString);

    /**
     * 关闭心率报警值
     */
    void closeHeartrateAlert();

    /**
     * 获取文件列表
     */
    @Override
    void getFileList();

    X2pHRDeviceState getX2pHRDeviceState();

    void setX2pHRDeviceState(X2pHRDeviceState heartDeviceState);

    boolean isDeviceStateAvailble();
}
