/*
 * Callbacks a presenter uses to drive a route-building screen: search results and a chosen
 * WayPoint, geo points to draw, the resulting Dorrorix, and view-refresh or map-reset requests.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface CreateLordeVioView extends IViewInterface {

    void onSearchResult(List<WayPoint> wayPoints);

    void onSelectPoint(WayPoint wayPoint);

    void onDraw(List<IGeoPoint> points, boolean clickLoadRemote);

    void onLordeVio(Dorrorix dorrorix);

    void onRefreshView();

    void resetMapData();
}
