package bike.place.api;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;
import rx.Subscriber;

/**
 * Creates a place on the server; the created Place (or null) reaches the subscriber.
 * Implemented by activity/bike/model/PlaceAddModel.
 */
public interface PlaceAdder {
    void addCarPlace(String title, LatLng latLng, String description, String location, int action, Subscriber<Place> subscriber);
}
