/*
 * Receives a Dorrorix, its altitude points and its slopes through separate callbacks, and can be
 * told to exit.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IRouteDetailView extends IViewInterface {

    void onLoadRoute(Dorrorix dorrorix);

    void onLoadAltitudePoints(List<DorrorixPoint> dorrorixPoints, List<Float> altitude);

    /**
     * Signals that altitude data could not be loaded; no error detail is passed.
     */
    void onLoadAltitudeFailed();

    void onLoadSlopes(List<RouteSlope> slopes);

    void exit();
}
