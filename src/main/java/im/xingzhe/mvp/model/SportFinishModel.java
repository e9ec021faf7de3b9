/*
 * Makes three reward and popup requests, each built as an OkHttp Call by BiciHttpClient and run
 * through NetSubscribe on the io scheduler when subscribed. Only sportFinishReward decodes the
 * body, with fastjson, into a ServerCodeJson; the other two pass the raw string on.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.model.i.ISportFinishModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SportFinishModel implements ISportFinishModel {

    @Override
    public Observable<ServerCodeJson> sportFinishReward(long rideId) {
        Call call = BiciHttpClient.sportFinishReward(rideId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String s) {
                        return JSON.parseObject(s, ServerCodeJson.class);
                    }
                });
    }

    @Override
    public Observable<String> rewardReceive(String rewardType, long rewardLogId, long rewardContainerId) {
        Call call = BiciHttpClient.rewardReceive(rewardType, rewardLogId, rewardContainerId);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> popupWindowInfo() {
        Call call = BiciHttpClient.getPopwindowInfo();
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }
}
