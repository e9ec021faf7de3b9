/*
 * Fetches one page of the rider ranking from the server and delivers it to the caller's subscriber
 * on the Android main thread. The subscription starts inside loadData itself, so calling the
 * method begins the network work at once and nothing is returned.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.RankService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RankModel implements RankService {

    @Override
    public void loadData(int timeType, int areaId, int areaType, int sportType, int limit, final int offset, Subscriber<List<RankUserDetail>> subscriber) {
        Call calles = BiciHttpClient.requestRankUserHot(timeType, areaId, areaType, sportType, limit, offset);
        Observable.create(new NetSubscribe(calles))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RankUserDetail>>>() {
                    @Override
                    public Observable<List<RankUserDetail>> call(String s) {
                        AppLog.debugTagged("hh","peopleRank : " + s);
                        List<RankUserDetail> rankUserDetailList = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject me = jsonObject.getJSONObject("user");
                            RankUserDetail userDetail = new RankUserDetail(me);
                            JSONArray rankJSONArray = jsonObject.getJSONArray("rank");
                            for (int i = 0; i < rankJSONArray.length(); i ++){
                                JSONObject object = rankJSONArray.getJSONObject(i);
                                RankUserDetail tempUserDetail = new RankUserDetail(object);
                                rankUserDetailList.add(tempUserDetail);
                            }
                            // Only the first page (offset 0) puts the current user at index 0,
                            // ahead of the ranked rows, so that page has one more item than the
                            // rank array. Later pages carry rank rows only.
                            if(offset == 0){
                                rankUserDetailList.add(0,userDetail);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.<List<RankUserDetail>>error(e);
                        }
                        return Observable.just(rankUserDetailList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
