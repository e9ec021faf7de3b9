/*
 * Queries, requests and saves RouteSlope lists and queries route points for a route id, all as
 * Observables.
 */
package app.service.api;

import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;

import java.util.List;

import rx.Observable;

public interface RouteSlopeService {

    Observable<List<RouteSlope>> queryRouteSlope(final long xingzheId);

    Observable<List<DorrorixPoint>> queryRoutePoint(final long xingzheId);

    /**
     * Takes a local id and an int start, unlike the query methods.
     */
    Observable<List<RouteSlope>> requestRouteSlop(final long localId, final int start);

    Observable<List<RouteSlope>> saveSlopes(final List<RouteSlope> list);
}
