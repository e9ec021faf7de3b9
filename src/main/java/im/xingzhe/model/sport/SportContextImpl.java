/*
 * Mutable ISportContext whose mode flags and BLE snapshot are set by callers; every sensor query
 * returns false while no snapshot is set.
 */
package im.xingzhe.model.sport;

import androidx.annotation.Nullable;

import im.xingzhe.model.database.Workout;

public class SportContextImpl implements ISportContext {

    private boolean isEdit;

    private boolean isSporting;

    private BleConnectionState bleConnectionState;

    private Workout workout;

    @Override
    public boolean isEditMode() {
        return isEdit;
    }

    @Override
    public boolean isSporting() {
        return isSporting;
    }

    @Nullable
    @Override
    public BleConnectionState getBleConnectionState() {
        return bleConnectionState;
    }

    @Nullable
    @Override
    public Workout getWorkout() {
        return workout;
    }

    @Override
    public boolean hasHeartRate() {
        return bleConnectionState != null && bleConnectionState.hasHeartRateConnected();
    }

    @Override
    public boolean hasCadence() {
        // Delegates to hasCadenceConnected, so a biCi or qi connection also counts as cadence.
        return bleConnectionState != null && bleConnectionState.hasCadenceConnected();
    }

    /**
     * Power and temperature both come from the qi flag, so they are always reported together.
     */
    @Override
    public boolean hasPower() {
        return bleConnectionState != null && bleConnectionState.isQiConnected();
    }

    @Override
    public boolean hasTemperature() {
        return bleConnectionState != null && bleConnectionState.isQiConnected();
    }

    public void setBleConnectionState(BleConnectionState bleConnectionState) {
        // Stores the reference, so later refreshState calls on the same object change what the has
        // methods report.
        this.bleConnectionState = bleConnectionState;
    }

    public void setEditMode(boolean edit) {
        isEdit = edit;
    }

    public void setSporting(boolean sporting) {
        isSporting = sporting;
    }
}
