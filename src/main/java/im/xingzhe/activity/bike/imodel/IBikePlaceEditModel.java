/*
 * Contract for editing or deleting the bike place identified by `bid`, with results pushed to the
 * supplied subscriber.
 */
package im.xingzhe.activity.bike.imodel;

import im.xingzhe.activity.bike.bean.Place;

import rx.Subscriber;

public interface IBikePlaceEditModel {
    void submitEditBikePlace(int bid, Place edited, String newIcon,
                             Subscriber<Place> subscribe);
    void deleteBikePlace(int bid, int action,
                             Subscriber<Boolean> subscriber);
}
