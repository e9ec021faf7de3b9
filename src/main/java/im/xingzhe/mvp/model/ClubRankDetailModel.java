/*
 * Loads one page of club rankings for a team and delivers parsed ClubV4 lists to the caller's
 * subscriber on the main thread, with the network call and parsing on an io thread.
 */
package im.xingzhe.mvp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.model.i.IClubRankDetailModel;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import app.service.api.ClubListService;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubRankDetailModel implements ClubListService, IClubRankDetailModel {

    private int page = 0;

    @Override
    public void loadData(long team_id, int rank_type, int rank_sub_type, int page, int limit, Subscriber<List<ClubV4>> subscriber) {
        this.page = page;
        // The final copy lets the parse step see this request's page even if a later call
        // overwrites the page field.
        final int requestPage = page;
        Call call = BiciHttpClient.newClubRanking(team_id, rank_type, rank_sub_type, page, limit);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            Gson gson = ClubPresenter.GSON;
                            // Ranking entries come from the rank array; a missing rank key throws
                            // JSONException, which becomes an error for the subscriber.
                            List<ClubV4> data = gson.fromJson(obj.getJSONArray("rank").toString(), new TypeToken<List<ClubV4>>() {}.getType());
                            // Only page 0 prepends the team's own entry from the team object at
                            // index 0, so later pages hold ranking rows only.
                            if (requestPage == 0 && obj.has("team"))
                                data.add(0, gson.fromJson(obj.getJSONObject("team").toString(), ClubV4.class));
                            return Observable.just(data);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
