/*
 * Pairs each one-shot request for memory, firmware version and battery with a subscribe method
 * that takes an Action1 callback, so results come back through callbacks rather than return
 * values.
 */
package im.xingzhe.lib.devices.sprint.model;

import android.util.Pair;

import rx.functions.Action1;

public interface SprintModel {

    void release();

    void getMemoryRemaining();
    void subscribeMemoryRemaining(Action1<Pair<Long, Long>> onMemoryRemainingChanged);

    void getFirmwareVersion();
    void subscribeFirmwareVersion(Action1<String> onFirmwareVersionChanged);

    void getBattery();
    void subscribeBattery(Action1<Integer> onBatteryChanged);

    boolean isFirmwareTooLower();
    boolean isAppVersionTooLower();
}
