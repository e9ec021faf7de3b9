/*
 * Handles server requests for a single place: toggling its collection state, loading its detail
 * and paging its comments. Each method wraps a request Call as an Observable of response strings
 * and parses it in flatMap on the io scheduler. JSON errors are caught and replaced by a fallback
 * value instead of an error. The first two methods push the result to a given Subscriber on the
 * main thread; loadComment instead returns the Observable unsubscribed, so the caller chooses when
 * to subscribe and which thread to observe on.
 */
package im.xingzhe.activity.bike.model;

import com.alibaba.fastjson.JSON;

import bike.place.api.PlaceQueryApi;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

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

public class PlaceDetailModel implements PlaceQueryApi {

    @Override
    public void collectionBikePlace(int placeId, int action, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.collectionBikePlace(placeId, action);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String data) {
                        // Defaults to false, so any res other than 1, or a reply that fails to
                        // parse, is reported as false rather than through onError.
                        boolean result = false;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int res = jsonObject.getInt("res");
                            if (res == 1)
                               result = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void loadBikePlaceDetail(int placeId, int action, int types, Subscriber<Place> subscriber) {
        Call call = BiciHttpClient.getBikePlaceDetail(placeId, action, types);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String data) {
                        Place place = null;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray detailJsonArray = jsonObject.getJSONArray("data");
                            // Each item overwrites place, so the last entry wins: for a data array
                            // of two objects, the Place built from the second is emitted, while an
                            // empty array or a parse failure emits null.
                            for (int i = 0; i < detailJsonArray.length(); i++) {
                                JSONObject itemJsonObject = detailJsonArray.getJSONObject(i);
                                place = new Place(itemJsonObject);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return Observable.just(place);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public Observable<List<PlaceComment>> loadComment(int page, int pageSize, int typeId, int action) {

        Call call = BiciHttpClient.getBikePlaceComment(typeId, page, pageSize, action);
        // No observeOn here, so callers receive emissions on the io thread unless they add their
        // own scheduler.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<PlaceComment>>>() {
                    @Override
                    public Observable<List<PlaceComment>> call(String data) {
                        List<PlaceComment> commentList = null;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The data field is read as raw text and handed to fastjson, which
                            // maps each array element onto PlaceComment.
                            String commentData = jsonObject.getString("data");
                            AppLog.d("hh", "place list detail comment string:" + commentData);
                            commentList = JSON.parseArray(commentData, PlaceComment.class);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // A JSONException leaves commentList null; exceptions thrown by
                        // JSON.parseArray are not caught here, so RxJava passes them downstream as
                        // an error.
                        return Observable.just(commentList);
                    }
                });
    }
}
