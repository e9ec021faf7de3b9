/*
 * Extends the sport state view with callbacks for an unfinished workout's id, the sport state and
 * the end of the check.
 */
package app.contract;

public interface UnfinishedSportView extends SportStateView {
    void onUnfinishedSport(long workoutId);

    void onSportState(int sportState);

    void onUnfinishedCheckComplete();
}
