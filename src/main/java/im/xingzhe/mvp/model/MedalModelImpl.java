/*
 * Fetches one page of medals from the server on the io scheduler and builds a Medal from each
 * entry of the reply's "data" array.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Medal;
import im.xingzhe.mvp.model.i.IMedalModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MedalModelImpl implements IMedalModel {
    @Override
    public Observable<List<Medal>> requestMedalList(int limit, int page, int type) {

        Call call = BiciHttpClient.requestMedals(limit, page, type);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Medal>>>() {
                    @Override
                    public Observable<List<Medal>> call(String s) {
                        List<Medal> medalList = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject medalJson = data.getJSONObject(i);
                                // Entries whose mid is not above 0 are skipped, so the list can be
                                // shorter than the page; for example mids 5, 0 and 7 yield two
                                // medals.
                                if(JsonUtil.getLongValue("mid", medalJson) > 0){
                                    Medal medal = new Medal(medalJson);
                                    medalList.add(medal);
                                }
                            }

                            return Observable.just(medalList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.<List<Medal>>error(e);
                        }
                    }
                });
    }
}
