/*
 * Read-only view of the sport screen's state that items query: edit and sporting modes, the BLE
 * snapshot, the workout and sensor availability.
 */
package im.xingzhe.model.sport;

import androidx.annotation.Nullable;

import im.xingzhe.model.database.Workout;

public interface ISportContext {
    boolean isEditMode();
    boolean isSporting();
    @Nullable
    BleConnectionState getBleConnectionState();
    @Nullable Workout getWorkout();
    boolean hasHeartRate();
    boolean hasCadence();
    boolean hasPower();
    boolean hasTemperature();
}
