/*
 * Both result methods pass back a Place, the image one also passes a flag, and deletion reports
 * only a flag.
 */
package im.xingzhe.activity.bike.view;

import im.xingzhe.activity.bike.bean.Place;

public interface BikePlaceEditView extends BikePlaceBaseView {
    void submitEditResult(Place place);
    void submitImageResult(Place place, boolean isSuccess);
    void deleteBikePlace(boolean isSuccess);
}
