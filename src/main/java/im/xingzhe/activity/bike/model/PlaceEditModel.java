/*
 * Sends delete and edit requests for a place and reports the outcome on the Android main thread.
 * Both methods wrap the request Call as an Observable of response strings and run it on the io
 * scheduler. They then read the reply's res field in flatMap before delivering a result to the
 * caller's Subscriber.
 */
package im.xingzhe.activity.bike.model;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import bike.place.api.PlaceEditApi;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlaceEditModel implements PlaceEditApi {

    @Override
    public void deleteBikePlace(int typeId, int bid, Subscriber<Boolean> subscriber) {

        Call call = BiciHttpClient.deleteBikePlace(typeId, bid);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {

                        // Stays false for any res other than 1 and for replies that fail to parse,
                        // so a parse failure is reported as false rather than through onError.
                        boolean result = false;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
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
    public void submitEditBikePlace(int action, final Place place, String typeTagStr, Subscriber<Place> subscriber) {
        Call call = BiciHttpClient.editBikePlace(action, place, typeTagStr);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String s) {

                        // A res other than 1 is delivered as an error; otherwise the subscriber
                        // receives the same Place instance passed to submitEditBikePlace.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only an explicit res that is not 1 fails; a reply with no res field,
                            // or one that is not JSON, falls through and is treated as success.
                            if (jsonObject.has("res") && jsonObject.getInt("res") != 1)
                                return Observable.error(new IllegalStateException("edit failed: " + s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No field of the reply is copied into place, so the subscriber sees only
                        // the values the caller sent, not any values the server changed.
                        Place p = place;
                        return Observable.just(p);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
