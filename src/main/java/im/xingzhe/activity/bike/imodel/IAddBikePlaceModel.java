/*
 * Contract for creating a bike place on the server, with the result pushed to the given
 * subscriber.
 */
package im.xingzhe.activity.bike.imodel;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;

import rx.Subscriber;

public interface IAddBikePlaceModel {
    void addCarPlace(String name, LatLng location, String describe, String address, int authen, Subscriber<Place> subscriber);
}
