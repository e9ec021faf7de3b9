/*
 * Declares the operations a caller can run on a glass device: reading and writing screen luminance
 * and sleep time, entering DFU mode, sending the time, pushing live-data requests, negotiating
 * MTU, observing machine status, choosing which panel data is notified, and tracking
 * initialisation. The request, set, DFU and time methods answer through Kotlin lambdas: a success
 * lambda, which carries an Integer for the two reads, and a no-argument fail lambda.
 */
package im.xingzhe.lib.devices.ble.glass;

import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics;
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteMachineStatus;
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData;
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 眼镜相关的操作
 */
public interface GlassDeviceController {

    void requestScreenLuminance(@NotNull Function1<? super Integer, Unit> success, @NotNull Function0<Unit> fail);

    void setScreenLuminance(int val, @NotNull Function0<Unit> success, @NotNull Function0<Unit> fail);

    void requestTimeOfSleep(@NotNull Function1<? super Integer, Unit> success, @NotNull Function0<Unit> fail);

    void setTimeOfSleep(int time, @NotNull Function0<Unit> success, @NotNull Function0<Unit> fail);

    void setDfuMode(@NotNull Function0<Unit> success, @NotNull Function0<Unit> fail);

    void sendTime(@NotNull Function0<Unit> success, @NotNull Function0<Unit> fail);

    void sendCmdNoResult(@NotNull RemoteLiveDataCharacteristics.RemoteLiveDataRequest request);

    void sendNotificationChanelData(@NotNull RemoteLiveDataCharacteristics.RemoteLiveDataRequest request);

    void requestMtu(int mtu, @NotNull MtuRequestCallback callback);

    int getmtuExchanged();

    /**
     * Nullable, so callers must check for null before collecting the status flow.
     */
    @Nullable
    StateFlow<RemoteMachineStatus> getMachineStatusFlow();

    void readMachineStatusFlow();

    /**
     * 设置哪些数据需要通知
     */
    void setPanelData(@NotNull GlassPanelData data);

    /**
     * 获取哪些数据需要通知
     */
    @Nullable
    GlassPanelData getPanelData();

    /**
     * Callers can poll isInitDone or register a lambda with setInitDoneCallBack; clearDoneCallBack
     * is the counterpart for dropping that registration.
     */
    boolean isInitDone();

    void setInitDoneCallBack(@NotNull Function0<Unit> initDoneCallBack);

    void clearDoneCallBack();

}
