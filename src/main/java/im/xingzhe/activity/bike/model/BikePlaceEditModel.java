/*
 * Submits edits to a bike place and deletes it. Each HTTP call goes through NetSubscribe on the io
 * scheduler and is delivered on the main thread. An accepted edit echoes back the caller's own
 * Place object rather than anything read from the reply. A reply with `res` other than 1 becomes
 * onError. Deletion reports a boolean instead and never signals failure through onError from
 * parsing.
 */
package im.xingzhe.activity.bike.model;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.imodel.IBikePlaceEditModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BikePlaceEditModel implements IBikePlaceEditModel {
    @Override
    public void submitEditBikePlace(int bid, final Place edited, String newIcon, Subscriber<Place> subscribe) {
        Call editBikePlace = BiciHttpClient.editBikePlace(bid, edited, newIcon);
        Observable.create(new NetSubscribe(editBikePlace))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A reply with `res` 0 becomes an error, but a reply with no `res`
                            // key, or a body that fails to parse, falls through and is emitted as
                            // accepted. For example, `{}` yields `edited`.
                            if (jsonObject.has("res") && jsonObject.getInt("res") != 1) {
                                return Observable.<Place>error(new IllegalStateException("Bike place edit was not accepted"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Emits the same instance the caller passed in, so the subscriber gets
                        // back exactly what it sent.
                        return Observable.just(edited);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    @Override
    public void deleteBikePlace(int bid, int action, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.deleteBikePlace(bid, action);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        boolean isSucced = false;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // True only when `res` equals 1; a missing key or a bad body gives
                            // false.
                            isSucced = jsonObject.getInt("res") == 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(isSucced);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
