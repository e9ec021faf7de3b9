/*
 * Submits a new place to the server and turns the reply into a Place for the caller's Subscriber.
 * The request Call is wrapped as an Observable of response strings, run on the io scheduler,
 * parsed in flatMap, and delivered on the Android main thread.
 */
package im.xingzhe.activity.bike.model;

import com.amap.api.maps.model.LatLng;

import bike.place.api.PlaceAdder;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtils;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlaceAddModel implements PlaceAdder{

    @Override
    public void addCarPlace(final String title, final LatLng latLng, final String description, final String location, int action, Subscriber<Place> subscriber) {
        Call call = BiciHttpClient.addCarPlace(title, latLng, description, location, action);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Place>>() {
                    @Override
                    public Observable<Place> call(String data) {
                        // Stays null unless res is 1, so the subscriber receives null for a
                        // rejected request or a reply that is not JSON.
                        Place place = null;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int res = jsonObject.getInt("res");
                            if (res == 1) {
                                // The Place is created before data is read, so if data is missing
                                // the exception is caught and an empty Place with no server id or
                                // fields is still emitted.
                                place = new Place();
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                place.setServerId(JsonUtils.getIntegerValue("id", dataJson));
                                // Only the server id comes from the reply; title, location,
                                // coordinates and description are copied from the method's own
                                // arguments.
                                place.setTitle(title);
                                place.setLocation(location);
                                place.setLatitude(latLng.latitude);
                                place.setLongitude(latLng.longitude);
                                place.setDescription(description);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Observable.just(place);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
