/*
 * Declares altitude work on a route identified by a long id: sampling route points over a
 * distance, fetching altitude for coordinates, saving altitude points and sampling point data.
 * Most results come as RxJava Observables.
 */
package app.service.api;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.DorrorixPoint;

import java.util.List;

import rx.Observable;

public interface AltitudeService {

    /**
     * Unlike the other methods, this one returns a String directly instead of an Observable.
     */
    String saveAltitudePoints(long dorrorixId, List<DorrorixPoint> pointList);

    Observable<List<LatLng>> getSampleRoutePoint(long dorrorixId, double routeDistance);

    Observable<List<DorrorixPoint>> requestPointAltitude(List<LatLng> list);

    Observable<List<DorrorixPoint>> requestDorrorixAltitudePoint(long dorrorixId, int state);

    Observable<ISportMapPointSampleResult> getAltitudeSamplePointData(List<DorrorixPoint> points, double distance);

}
