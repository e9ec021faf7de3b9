/*
 * Collecting and detail loading report through an RxJava Subscriber, while comment loading returns
 * an Observable for the caller to subscribe to.
 */
package bike.place.api;

import java.util.List;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;
import rx.Observable;
import rx.Subscriber;

/**
 * A place's detail, its comments and collecting it. Implemented by
 * activity/bike/model/PlaceDetailModel.
 */
public interface PlaceQueryApi {
    void collectionBikePlace(int placeId, int action, Subscriber<Boolean> subscriber);

    void loadBikePlaceDetail(int placeId, int action, int types, Subscriber<Place> subscriber);

    /**
     * Unlike its neighbours, the comment page comes back as an Observable rather than through a
     * Subscriber.
     */
    Observable<List<PlaceComment>> loadComment(int page, int pageSize, int typeId, int action);
}
