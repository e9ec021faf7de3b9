/*
 * Every call returns nothing; each page of places, sized by page and limit, is delivered through
 * the given RxJava Subscriber.
 */
package bike.place.api;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import im.xingzhe.activity.bike.bean.Place;
import rx.Subscriber;

/**
 * Paged place lists: nearby, managed and keyword search. Implemented by
 * activity/bike/model/PlaceListModel.
 */
public interface PlaceListApi {
    /**
     * Only this load takes the pull-down flag beside the position and paging arguments.
     */
    void loadData(LatLng latLng, boolean bPullDown, int page, int limit, int action, Subscriber<List<Place>> subscriber);

    void loadManagerData(LatLng latLng, int page, int limit, int action, Subscriber<List<Place>> subscriber);

    void loadSearchData(String keyWord, LatLng latLng, int page, int limit, int action, Subscriber<List<Place>> subscriber);
}
