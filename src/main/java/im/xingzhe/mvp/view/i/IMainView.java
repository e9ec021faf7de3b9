/*
 * Adds callbacks for an unfinished workout's id and for a sport state.
 */
package im.xingzhe.mvp.view.i;

public interface IMainView extends IBaseSportView {

    void onUnfinishedSport(long workoutId);

    void onSportState(int sportState);
}
