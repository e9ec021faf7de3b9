/*
 * Declares the altitude operations for a route: sampling a route's points at a given distance,
 * fetching altitude points for a route or for a list of coordinates, sampling those into map-chart
 * data, and saving them, mostly as RxJava Observables.
 */
package im.xingzhe.mvp.model.i;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.DorrorixPoint;

import java.util.List;

import rx.Observable;

public interface IAltitudeModel {

    Observable<List<LatLng>> getSampleRoutePoint(long dorrorixId, double sampleDistance);

    Observable<List<DorrorixPoint>> requestDorrorixAltitudePoint(final long dorrorixId, final int interval);

    Observable<List<DorrorixPoint>> requestPointAltitude(final List<LatLng> pointList);

    Observable<ISportMapPointSampleResult> getAltitudeSamplePointData(final List<DorrorixPoint> sourceSamplePoints, final double sampleDistance);

    String saveAltitudePoints(final long dorrorixId, final List<DorrorixPoint> samplingResult);

}
