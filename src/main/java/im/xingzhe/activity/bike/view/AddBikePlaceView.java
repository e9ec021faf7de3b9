/*
 * Callback contract that delivers one Place object, alongside the inherited refresh hooks.
 */
package im.xingzhe.activity.bike.view;

import im.xingzhe.activity.bike.bean.Place;

public interface AddBikePlaceView extends BikePlaceBaseView {
    public void onSubmitResult(Place place);
}
