/*
 * Sends two reward requests as Observables subscribed on the IO scheduler. rewardReceive emits the
 * raw response string. sportFinishReward parses the body into ServerCodeJson.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import app.service.api.RewardService;

import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RewardModel implements RewardService {
    @Override
    public Observable<String> rewardReceive(String rewardType, long workoutId, long rewardId) {
        Call call = BiciHttpClient.rewardReceive(rewardType, workoutId, rewardId);
        return Observable
                .create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ServerCodeJson> sportFinishReward(long workoutId) {
        Call call = BiciHttpClient.sportFinishReward(workoutId);
        // Because of observeOn(io), the parse and everything downstream run on an IO thread, so a
        // UI caller has to switch to the main thread itself.
        return Observable
                .create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String s) {
                        return JSON.parseObject(s, ServerCodeJson.class);
                    }
                });
    }
}
