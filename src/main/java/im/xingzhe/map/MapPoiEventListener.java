/*
 * Extends the map event callbacks with a click on a map POI, reported together with its id.
 */
package im.xingzhe.map;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

public interface MapPoiEventListener<MK, PL> extends MapEventListener<MK, PL> {
    void onMapPoiClick(MapController2 controller, IGeoPoint position, String poiId);
}
