/*
 * Route detail view that receives the Dorrorix, its altitude points alongside a Float altitude
 * list or a failure notice, its slopes, and a request to exit.
 */
package app.contract;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;

import java.util.List;

import dialog.DialogView;

public interface RouteDetailView extends DialogView {
    void onLoadRoute(Dorrorix dorrorix);
    void onLoadAltitudeFailed();
    void onLoadAltitudePoints(List<DorrorixPoint> dorrorixPointList, List<Float> altitudeList);
    void onLoadSlopes(List<RouteSlope> slopes);
    void exit();
}
