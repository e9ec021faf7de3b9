/*
 * Declares Observable operations for route points and RouteSlope lists; saveSlopes takes a
 * List<RouteSlope> and emits one, and requestRouteSlop also takes an int index.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;

import java.util.List;

import rx.Observable;

public interface IRouteSlopeModel {
    Observable<List<DorrorixPoint>> queryRoutePoint(long dorrorixId);

    Observable<List<RouteSlope>> requestRouteSlop(long routeId, int index);

    Observable<List<RouteSlope>> queryRouteSlope(long routeId);

    Observable<List<RouteSlope>> saveSlopes(List<RouteSlope> points);
}
