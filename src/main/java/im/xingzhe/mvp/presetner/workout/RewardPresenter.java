/*
 * Declares a reward check after a workout and a receive call keyed by a dialog tag.
 */
package im.xingzhe.mvp.presetner.workout;

public interface RewardPresenter extends BasePresenter {

    void sportFinishReward(final long workoutId);

    void rewardReceive(String dialogTag, final long workoutTarget, long workoutId, int workoutType);

}
