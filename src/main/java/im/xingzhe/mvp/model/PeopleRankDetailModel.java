/*
 * Loads one page of a people ranking and hands it to a subscriber supplied by the caller. The
 * request and the JSON parsing run on the io scheduler, and results are delivered on the Android
 * main thread. A parse failure reaches the subscriber as an error. The response holds the current
 * user's own entry under user and the page of ranked users under rank.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.mvp.model.i.IPeopleRankDetailModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PeopleRankDetailModel implements IPeopleRankDetailModel {

    @Override
    public void loadData(int timeType, int areaId, int areaType, int sportType, int limit, final int page, Subscriber<List<RankUserDetail>> subscriber) {

        // The Call is built immediately, but the request runs only when the chain below is
        // subscribed, which happens at the end of this method.
        Call getRankUserHotCall = BiciHttpClient.requestRankUserHot(timeType, areaId, areaType, sportType, limit, page);

        Observable.create(new NetSubscribe(getRankUserHotCall)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RankUserDetail>>>() {
                    @Override
                    public Observable<List<RankUserDetail>> call(String s) {
                        // Logs the full response body at debug level.
                        Log.d("hh",  "peopleRank : " + s );
                        List<RankUserDetail> data = new ArrayList<>();
                        RankUserDetail detail = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The user object is parsed before the rank list, so a missing user
                            // fails the whole page, even on pages where that entry is discarded.
                            JSONObject userData = jsonObject.getJSONObject("user");
                            detail = new RankUserDetail(userData);
                            JSONArray rankList = jsonObject.getJSONArray("rank");
                            for (int i = 0; i < rankList.length(); i++) {
                                JSONObject rank = rankList.getJSONObject(i);
                                RankUserDetail rankUser = new RankUserDetail(rank);
                                data.add(rankUser);
                            }
                            // Only the first page gets the current user's entry, placed at index 0
                            // ahead of the ranks. With 20 ranked users, page 0 yields 21 items and
                            // page 1 yields 20.
                            if ( page == 0 ) data.add(0, detail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.<List<RankUserDetail>>error(e);
                        }
                        return Observable.just(data);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
