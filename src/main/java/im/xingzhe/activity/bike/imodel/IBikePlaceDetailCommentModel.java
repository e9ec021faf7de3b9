/*
 * Data access for a place's detail screen: comment pages come back as an Observable, while detail
 * and collection results go to a subscriber.
 */
package im.xingzhe.activity.bike.imodel;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public interface IBikePlaceDetailCommentModel {
    Observable<List<PlaceComment>>  loadComment(int pages, int limit, int bid, int action);
    void loadBikePlaceDetail(int bid, int action, int from, Subscriber<Place> subscriber);
    void collectionBikePlace(int bid, int action, Subscriber<Boolean> subscriber);
}
