/*
 * Route chart view that receives points with a matching list of Float gradients, receives route
 * slopes, and can be told to exit.
 */
package app.contract;

import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;

import java.util.List;

import dialog.DialogView;

public interface RouteChartView extends DialogView {
    void onLoadChart(List<DorrorixPoint> points, List<Float> gradients);
    void onLoadSlope(List<RouteSlope> slopes);
    void exit();
}
