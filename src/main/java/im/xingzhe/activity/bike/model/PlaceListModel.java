/*
 * Fetches pages of places from the server for three request kinds: the general list, the manager
 * list and a keyword search. Each method builds a request Call from the position, page and limit
 * and wraps it as an Observable of response strings. The data array is parsed into Place objects
 * on the io scheduler, and the list is delivered to the caller's Subscriber on the Android main
 * thread. Only loadData has a side effect beyond the list: it records in the shared
 * BikePlaceSettings singleton whether the reply's have_service_point flag is set.
 */
package im.xingzhe.activity.bike.model;

import com.amap.api.maps.model.LatLng;

import bike.place.api.PlaceListApi;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.JsonUtils;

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

public class PlaceListModel implements PlaceListApi {

    @Override
    public void loadData(LatLng latLng, boolean bPullDown, int page, int limit, final int action, Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getBikePlaceInfo(latLng, page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        List<Place> data = null;
                        try {
                            // The list is created before parsing starts, so a reply that is not
                            // JSON yields an empty list. A failure partway through the array
                            // yields the places parsed so far: with three items where the second
                            // is malformed, the list holds just the first.
                            data = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            // Written before the array is parsed, so the flag is updated even if
                            // parsing the places fails later; only the exact string true sets it,
                            // and any other value, including null, stores false.
                            BikePlaceSettings.getInstance().setUserHaveBikePlace("true".equals(JsonUtils.getStringValue("have_service_point", jsonObject)));
                            JSONArray jsonArray = JsonUtils.getArrayValue("data", jsonObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Place place = new Place(item);
                                data.add(place);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    @Override
    public void loadManagerData(LatLng latLng, int page, int limit, int action, Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getManagerBikePlace(latLng, page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        List<Place> data = null;
                        try {
                            data = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            // Parsing matches loadData but skips the settings update, so the same
                            // empty-or-partial list rules apply here.
                            JSONArray jsonArray = JsonUtils.getArrayValue("data", jsonObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Place place = new Place(item);
                                data.add(place);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    @Override
    public void loadSearchData(String keyWord, LatLng latLng, int page, int limit, int action, Subscriber<List<Place>> subscriber) {
        Call call = BiciHttpClient.getSearchBikePlace(keyWord, latLng, page, limit, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Place>>>() {
                    @Override
                    public Observable<List<Place>> call(String s) {
                        // Logs the whole raw search reply at debug level before it is parsed.
                        AppLog.d("hh", "车店关键词搜索结果："+s);

                        List<Place> data = null;
                        try {
                            data = new ArrayList<Place>();
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = JsonUtils.getArrayValue("data", jsonObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Place place = new Place(item);
                                data.add(place);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
