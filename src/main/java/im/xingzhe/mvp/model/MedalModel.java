/*
 * Fetches medal lists from the server and turns the JSON response into Medal objects. Each public
 * request builds a different HTTP call and hands it to fetchMedals, which subscribes on the io
 * scheduler, parses the "data" array and keeps only entries with a positive mid. A malformed
 * response reaches the subscriber as a JSONException error instead of a partial list.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Medal;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.service.api.MedalService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Model of getting medals
 */
public class MedalModel implements MedalService {

    /**
     * An empty "data" array yields an empty list rather than an error.
     */
    private Observable<List<Medal>> fetchMedals(Call call) {
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Medal>>>() {
                    @Override
                    public Observable<List<Medal>> call(String s) {
                        List<Medal> medals = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(s);
                            JSONArray result = json.getJSONArray("data");
                            JSONObject medal;
                            for (int i = 0; i < result.length(); i++) {
                                medal = result.getJSONObject(i);
                                long mid = JsonUtils.getLongValue("mid",medal);
                                // Entries whose mid is zero or negative are dropped, so the result
                                // can be shorter than the array.
                                if (mid > 0) {
                                    medals.add(new Medal(medal));
                                }
                            }

                            return Observable.just(medals);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<List<Medal>> requestMedalList(int limit, int page, int type) {
        return fetchMedals(
                BiciHttpClient.requestMedals(limit, page, type)
        );
    }

    /**
     * Same parsing as requestMedalList, but for the user's own medals, paged by limit and page.
     */
    public Observable<List<Medal>> requestOwnedMedals(int limit, int page) {
        return fetchMedals(
                BiciHttpClient.requestMineMedal(limit, page)
        );
    }
}
