/*
 * A ViewModel holding one estimated-power result with the serverId, startTime, endTime and
 * sessionVersion it was stored for. Setters store values as given, with no checks and no coupling
 * between fields.
 */
package im.xingzhe.workout.detail;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.Nullable;

public final class WorkoutEstimatedPowerPageState extends ViewModel {

    /**
     * Stays -1 until setSessionVersion is called, while the other longs start at 0 and estimate at
     * null.
     */
    private long sessionVersion = -1L;
    private long serverId;
    private long startTime;
    private long endTime;
    @Nullable
    private EstimatedPower estimate;

    public final long getEndTime() { return endTime; }

    @Nullable
    public final EstimatedPower getEstimate() { return estimate; }

    public final long getServerId() { return serverId; }

    public final long getSessionVersion() { return sessionVersion; }

    public final long getStartTime() { return startTime; }

    public final void setEndTime(long value) { endTime = value; }

    public final void setEstimate(@Nullable EstimatedPower estimate) { this.estimate = estimate; }

    public final void setServerId(long serverId) { this.serverId = serverId; }

    public final void setSessionVersion(long version) { sessionVersion = version; }

    public final void setStartTime(long value) { startTime = value; }
}
