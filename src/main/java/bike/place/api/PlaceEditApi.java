package bike.place.api;

import im.xingzhe.activity.bike.bean.Place;
import rx.Subscriber;

/**
 * Edits and deletes an existing place. Implemented by activity/bike/model/PlaceEditModel.
 */
public interface PlaceEditApi {
    void deleteBikePlace(int typeId, int bid, Subscriber<Boolean> subscriber);

    void submitEditBikePlace(int action, Place place, String typeTagStr, Subscriber<Place> subscriber);
}
