/*
 * Claims task rewards and workout-finish rewards as Observables.
 */
package app.service.api;

import im.xingzhe.model.json.ServerCodeJson;

import rx.Observable;

public interface RewardService {

    /**
     * 领取奖励
     */
    Observable<String> rewardReceive(String REXING, long userId, long taskId);


    /**
     * Takes only a workout id and emits a ServerCodeJson instead of a String.
     */
    Observable<ServerCodeJson> sportFinishReward(long workoutId);
}
