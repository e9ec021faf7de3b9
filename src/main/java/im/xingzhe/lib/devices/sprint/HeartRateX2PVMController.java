/*
 * Declares device operations whose results come back through a Kotlin Function1 that returns Unit,
 * so Kotlin callers can pass lambdas. The callback type sets the result's shape. Boolean is used
 * for reset and time setting, and Integer for record, step and mode states. Pair<Boolean, Integer>
 * is used for alert state and Pair<Long, Long> for memory use. Only the battery value is read
 * directly, through getNotifyBattery.
 */
package im.xingzhe.lib.devices.sprint;

import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface HeartRateX2PVMController {
    void resetDeviceWithCallback(int type, @NotNull Function1<? super Boolean, Unit> callback);

    void setTimeWithCallback(@NotNull Function1<? super Boolean, Unit> callback);

    void startNotifyBatteryState();

    void stopRecordWithCallback(int mode, @NotNull Function1<? super Integer, Unit> callback);

    int getNotifyBattery();

    void getHeartrateAlertStateWithCallback(int type, @NotNull Function1<? super Pair<Boolean, Integer>, Unit> callback);

    void getRecordStepStateWithCallback(int type, @NotNull Function1<? super Integer, Unit> callback);

    void getRecordModeWithCallback(int type, @NotNull Function1<? super Integer, Unit> callback);

    void setRecordModeWithCallback(boolean enable, int type, @NotNull Function1<? super Integer, Unit> callback);

    void getRecordStateWithCallback(int mode, @NotNull Function1<? super Integer, Unit> callback);

    void getMemoryUseWithCallback(@NotNull Function1<? super Pair<Long, Long>, Unit> callback);
}
