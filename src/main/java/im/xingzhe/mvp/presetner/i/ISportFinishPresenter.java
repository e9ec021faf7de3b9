/*
 * Reward contract for a workout: fetching, receiving by code and rewardId, and popup info.
 */
package im.xingzhe.mvp.presetner.i;

public interface ISportFinishPresenter extends IPresenter {

    void sportFinishReward(long workoutId);

    void rewardReceive(final String code, long rewardId, final long workoutId, int type);

    void popupWindowInfo();
}
