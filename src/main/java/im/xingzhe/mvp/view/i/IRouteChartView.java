/*
 * Receives DorrorixPoint and altitude lists for a chart, a RouteSlope list separately, and an exit
 * request.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IRouteChartView extends IViewInterface {

    void onLoadChart(List<DorrorixPoint> dorrorixPoints, List<Float> altitudeList);

    void onLoadSlope(List<RouteSlope> slopes);

    void exit();
}
