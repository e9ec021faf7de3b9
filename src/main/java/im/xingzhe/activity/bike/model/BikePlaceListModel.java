/*
 * Loads pages of bike places for three listings: nearby, keyword search and manager. Each method
 * converts the Baidu LatLng to Amap's and runs the request through NetSubscribe on the io
 * scheduler. It then parses the `data` array into Place objects and delivers the list on the main
 * thread. Only the nearby listing also stores in PlaceCouponSharedPreference whether the user has
 * a service point. Each list is created before parsing, so a parse failure emits the places
 * gathered so far, possibly none, rather than null.
 */
package im.xingzhe.activity.bike.model;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.imodel.IBikePlaceListMode;
import im.xingzhe.manager.PlaceCouponSharedPreference;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;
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

public class BikePlaceListModel implements IBikePlaceListMode {
    @Override
    public void loadData(LatLng location, boolean isLoadMore,  int page, int limit, final int action, Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getBikePlaceInfo(toAmap(location), page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        List<Place> places = null;
                        try {
                            // The list exists before any parsing. If the third element fails to
                            // parse, the first two places are still emitted.
                            places = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            // Runs on the io thread before `data` is parsed, so the flag is stored
                            // even when the list parsing later fails.
                            PlaceCouponSharedPreference
                                    .getInstance()
                                    .setUserHaveBikePlace(
                                            "true".equals(JsonUtil.getStringValue("have_service_point", jsonObject)));
                            JSONArray data = JsonUtil.getArrayValue("data", jsonObject);
                            for (int i = 0; i < data.length(); i++) {
                                // `getJSONObject` throws JSONException for a non-object element,
                                // which ends the loop and keeps the earlier entries.
                                places.add(new Place(data.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(places);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void loadSearchData(String keyword, LatLng location, int page, int limit, int action,  Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getSearchBikePlace(keyword, toAmap(location), page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        // Logs the whole raw search reply under the tag "hh".
                        Log.d("hh", "车店关键词搜索结果：" + s);
                        List<Place> places = null;
                        try {
                            // Same parsing as the nearby listing, but the preference flag is not
                            // touched.
                            places = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray data = JsonUtil.getArrayValue("data", jsonObject);
                            for (int i = 0; i < data.length(); i++) {
                                places.add(new Place(data.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(places);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void loadManagerData(LatLng location, int page, int limit, int action, Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getManagerBikePlace(toAmap(location), page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        List<Place> places = null;
                        try {
                            // Same parsing as the search, and the service-point flag is not
                            // updated.
                            places = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray data = JsonUtil.getArrayValue("data", jsonObject);
                            for (int i = 0; i < data.length(); i++) {
                                places.add(new Place(data.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(places);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /** The location in Amap's LatLng, the form BiciHttpClient's place requests take (same coordinates). */
    private static com.amap.api.maps.model.LatLng toAmap(LatLng location) {
        return new com.amap.api.maps.model.LatLng(location.latitude, location.longitude);
    }
}
