/*
 * Fetches a place's comments and its detail, and sends collection requests. Each request runs
 * through NetSubscribe on the io scheduler, with the JSON parsed in flatMap. `loadComment` returns
 * its Observable unsubscribed and without observeOn, so nothing is sent until the caller
 * subscribes, and the caller picks the delivery thread. The other two methods subscribe at once
 * and deliver on the main thread. org.json parse failures are swallowed and surface as null or
 * false values, not as onError.
 */
package im.xingzhe.activity.bike.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.activity.bike.imodel.IBikePlaceDetailCommentModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.Log;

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

public class BikePlaceDetailDetailCommentModel implements IBikePlaceDetailCommentModel{

    @Override
    public Observable<List<PlaceComment>> loadComment(int page, int limit, int bid, int action) {
        Call call = BiciHttpClient.getBikePlaceComment(bid, page, limit, action);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<PlaceComment>>>() {
                    @Override
                    public Observable<List<PlaceComment>> call(String s) {
                        List<PlaceComment> comments = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Logs the raw `data` string under the tag "hh" before parsing.
                            Log.d("hh", "place list detail comment string:" + jsonObject.getString("data"));
                            // Only org.json's JSONException is caught below; an exception of any
                            // other type thrown here escapes flatMap and reaches the subscriber's
                            // onError.
                            comments = JSON.parseArray(jsonObject.getString("data"), PlaceComment.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Emits null when the reply has no `data` key or is not a JSON object.
                        return Observable.just(comments);
                    }
                });
    }

    @Override
    public void loadBikePlaceDetail(int bid, int action, int from, Subscriber<Place> subscriber) {
        Call call = BiciHttpClient.getBikePlaceDetail(bid, action, from);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String s) {
                        Place place = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // If `data` is missing or is not an array, JSONException is caught and
                            // a null Place is emitted.
                            final JSONArray data = jsonObject.getJSONArray("data");
                            // Each pass overwrites `place`, so the last element wins. For example,
                            // an array of two places emits the second one, and an empty array
                            // emits null.
                            for (int i = 0; i < data.length(); i++) {
                                place = new Place(data.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(place);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void collectionBikePlace(int bid, int action, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.collectionBikePlace(bid, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        boolean isSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // True only for `res` exactly 1; a missing `res` or an unparsable body
                            // throws JSONException and leaves the result false.
                            isSuccess = jsonObject.getInt("res") == 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(isSuccess);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
