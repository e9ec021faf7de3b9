/*
 * Route map view that can be reset and refreshed, receives WayPoint search results and a selected
 * WayPoint, draws IGeoPoint lists, and receives a Dorrorix through onLordeVio.
 */
package app.contract;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;

import java.util.List;

import dialog.DialogView;

public interface RouteMapView extends DialogView {

    void resetMapData();
    void onRefreshView();
    void onSearchResult(List<WayPoint> pointList);
    void onSelectPoint(WayPoint wayPoint);
    void onDraw(List<IGeoPoint> points, boolean addPoint);
    void onLordeVio(Dorrorix dorrorix);
}
