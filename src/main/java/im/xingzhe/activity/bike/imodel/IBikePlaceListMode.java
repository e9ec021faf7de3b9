/*
 * Contract for fetching pages of bike places around a location: a plain listing, a keyword search
 * and a manager listing, each delivering a list to the subscriber.
 */
package im.xingzhe.activity.bike.imodel;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;

import java.util.List;

import rx.Subscriber;

public interface IBikePlaceListMode {
    void loadData(LatLng location, boolean isLoadMore,  int page, int limit, int action, Subscriber<List<Place>> subscriber);
    void loadSearchData(String keyword, LatLng location, int page, int limit, int action, Subscriber<List<Place>> subscriber);
    void loadManagerData(LatLng location, int page, int limit, int action, Subscriber<List<Place>> subscriber);
}
