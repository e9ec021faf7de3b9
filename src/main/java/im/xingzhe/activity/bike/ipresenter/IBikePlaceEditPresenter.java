/*
 * Presenter operations for editing a bike place: submitting changes with a new icon, deleting, and
 * submitting photos.
 */
package im.xingzhe.activity.bike.ipresenter;

import im.xingzhe.activity.bike.bean.Place;

import java.util.ArrayList;

public interface IBikePlaceEditPresenter {
    void submitBikePlaceEdit(Place place, String newIconPath);
    void deleteBikePlace(int bid);
    void submitImage(ArrayList<String> photos, Place newInfo, boolean isLocal);
}
