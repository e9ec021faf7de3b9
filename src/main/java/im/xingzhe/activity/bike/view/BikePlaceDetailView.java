/*
 * Widest bike view contract: it receives one Place, a PlaceComment list and a success flag, and
 * adds dialog hooks.
 */
package im.xingzhe.activity.bike.view;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;

import java.util.List;

public interface BikePlaceDetailView extends BikePlaceBaseView{
    void loadBikePlaceDetail(Place place);
    void loadCommentData(List<PlaceComment> placeCommentList);
    void collectionBikePlace(boolean isSuccess);
    /**
     * This show/close pair is separate from startRefresh/stopRefresh, so implementers must supply
     * both pairs.
     */
    void showProgressDialog();
    void closeProgressDialog();
}
