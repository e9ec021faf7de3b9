/*
 * Declares the sport-finish reward calls: a workout's reward, popup info, and receiving a reward.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.ServerCodeJson;

import rx.Observable;

public interface ISportFinishModel {
    Observable<ServerCodeJson> sportFinishReward(long workoutId);

    Observable<String> popupWindowInfo();

    Observable<String> rewardReceive(String ext, long index, long duration);
}
