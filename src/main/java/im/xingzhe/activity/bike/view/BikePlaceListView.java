/*
 * Receives a whole list of Place objects in one call, plus the inherited refresh hooks.
 */
package im.xingzhe.activity.bike.view;

import im.xingzhe.activity.bike.bean.Place;

import java.util.List;

public interface BikePlaceListView extends BikePlaceBaseView{
    void loadDate(List<Place> placeList);
}
