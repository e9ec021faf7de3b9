/*
 * Sends a create-place request and turns the reply into a Place built from the caller's own inputs
 * plus the server-assigned id. The call is wrapped in NetSubscribe and subscribed on the io
 * scheduler. Its response string is parsed in flatMap, and the result is delivered on the Android
 * main thread. A Place is built only when `res` equals 1. Any other reply or a parse exception
 * emits null through onNext instead of onError.
 */
package im.xingzhe.activity.bike.model;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.imodel.IAddBikePlaceModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddBikePlaceModel implements IAddBikePlaceModel {
    @Override
    public void addCarPlace(final String name, final LatLng location, final String describe, final String address, int authen, Subscriber<Place> subscriber) {
        // The Baidu location is converted before the request is built, and the `authen` flag goes
        // only into the request, never into the resulting Place.
        Call call = BiciHttpClient.addCarPlace(name, toAmap(location), describe, address, authen);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String s) {
                        // parse the response into a Place
                        Place bikePlace = null;
                        // Catching Exception swallows a missing `res`, `data` or id alike, so the
                        // subscriber sees a null Place rather than onError.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only `res` equal to 1 creates the Place; a reply with `res` 0 leaves
                            // `bikePlace` null, and null is emitted.
                            if (jsonObject.getInt("res") == 1) {
                                bikePlace = new Place();
                                // Only the id is read from the reply; every other field below is
                                // copied from the method's arguments.
                                int id = JsonUtil.getIntegerValue("id", jsonObject.getJSONObject("data"));
                                bikePlace.setServerId(id);
                                bikePlace.setTitle(name);
                                // The address argument is stored as the Place's location text,
                                // while the coordinates go into latitude and longitude.
                                bikePlace.setLocation(address);
                                bikePlace.setLatitude(location.latitude);
                                bikePlace.setLongitude(location.longitude);
                                bikePlace.setDescription(describe);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Observable.just(bikePlace);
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
