/*
 * Turns elevation data into DorrorixPoint lists carrying latitude, longitude and altitude. One
 * source is a route id sent to the app's server; the other is a list of coordinates sent to an
 * elevation request. Both network calls are wrapped by NetSubscribe into observables of the
 * response string on the io scheduler, then parsed in flatMap. The class also samples a route's
 * stored points by distance, and samples an altitude list into a chart result. saveAltitudePoints
 * writes points back onto a Dorrorix record in the same "elevation"/"location" JSON shape that
 * requestPointAltitude parses.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.chart.sample.DorrorixPointDistanceSample;
import im.xingzhe.chart.sample.SportMapRoutePointDisSample;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.mvp.model.i.IAltitudeModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AltitudeModelImpl implements IAltitudeModel {

    @Override
    public Observable<List<DorrorixPoint>> requestDorrorixAltitudePoint(long dorrorixId, int status) {
        Call call = BiciHttpClient.requestDorrorixElevations(dorrorixId, status);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(String responseStr) {
                        ServerJson serverJson = JSON.parseObject(responseStr, ServerJson.class);
                        // Only a result of 1 is treated as success; any other value falls through
                        // to the error at the end.
                        if (serverJson.getResult() == 1) {
                            JSONObject responseRoot = JSON.parseObject(serverJson.getData(), JSONObject.class);
                            JSONArray latlngs = responseRoot.getJSONArray("latlngs");
                            JSONArray altitudes = responseRoot.getJSONArray("altitudes");
                            //参数检查
                            if (latlngs != null && altitudes != null && latlngs.size() == altitudes.size()) {
                                // latlngs and altitudes are parallel arrays, so a missing array or
                                // a length mismatch also ends in the error below.
                                List<DorrorixPoint> data = new ArrayList<>(latlngs.size());
                                JSONArray latlng;
                                DorrorixPoint point;
                                for(int index = 0; index < latlngs.size(); index ++) {
                                    // Each latlngs entry is a two-element array read as [latitude,
                                    // longitude], e.g. [[30.1,120.2]] with altitudes [15.0] gives
                                    // one point at 30.1, 120.2 and altitude 15.0.
                                    latlng = latlngs.getJSONArray(index);
                                    point = new DorrorixPoint();
                                    point.setLatitude(latlng.getDouble(0));
                                    point.setLongitude(latlng.getDouble(1));
                                    point.setAltitude(altitudes.getDouble(index));
                                    data.add(point);
                                }
                                return Observable.just(data);
                            }
                        }
                        // Reached both for a result other than 1 and for arrays that fail the
                        // check above.
                        return Observable.error(new IllegalStateException("request route elevation failed !"));
                    }
                });
    }

    @Override
    public Observable<List<DorrorixPoint>> requestPointAltitude(List<LatLng> data) {
        // The coordinates are copied field by field into the other LatLng type, with no coordinate
        // conversion in this method.
        List<com.amap.api.maps.model.LatLng> points = new ArrayList<>(data.size());
        for (LatLng point : data) {
            points.add(new com.amap.api.maps.model.LatLng(point.latitude, point.longitude));
        }
        Call  call = BiciHttpClient.requestElevations(points);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(String responseStr) {
                        JSONObject jsonObject = JSON.parseObject(responseStr);
                        String status = jsonObject.getString("status");
                        // The status is compared case-insensitively with "OK"; a missing status is
                        // null, which never matches, so it ends in the error.
                        if ("OK".equalsIgnoreCase(status)) {
                            JSONArray results = jsonObject.getJSONArray("results");
                            List<DorrorixPoint> data = new ArrayList<>(results.size());
                            JSONObject object, locationObject;
                            double altitude, latitude, longitude;
                            DorrorixPoint point;
                            for (int index = 0; index < results.size(); index ++) {
                                // Each result holds an "elevation" number and a "location" object
                                // with "lat" and "lng"; the order of results is kept.
                                object = (JSONObject) results.get(index);
                                altitude = object.getDoubleValue("elevation");
                                locationObject = object.getJSONObject("location");
                                latitude = locationObject.getDoubleValue("lat");
                                longitude = locationObject.getDoubleValue("lng");
                                point = new DorrorixPoint();
                                point.setAltitude(altitude);
                                point.setLatitude(latitude);
                                point.setLongitude(longitude);
                                data.add(point);
                            }
                            return Observable.just(data);
                        }
                        return Observable.error(new IllegalStateException("request points elevation failed !"));
                    }
                });
    }

    /**
     * Loads the stored points of the route, runs them through DorrorixPointDistanceSample with
     * realInterval, and returns only the coordinates of the sampled points.
     */
    @Override
    public Observable<List<LatLng>> getSampleRoutePoint(long dorrorixId, final double realInterval) {
        return Observable.just(dorrorixId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(Long dorrorixId) {
                        return Observable.just(DorrorixPoint.getByDorrorixId(dorrorixId));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<DorrorixPoint>, Observable<List<LatLng>>>() {
                    @Override
                    public Observable<List<LatLng>> call(List<DorrorixPoint> latLngs) {
                        // DorrorixPointDistanceSample is given realInterval, the stored points and
                        // the fixed value 200.
                        final DorrorixPointDistanceSample sample = new DorrorixPointDistanceSample();
                        //计算样本点
                        final List<IDorrorixPoint> points = sample.sample(
                                realInterval, latLngs, 200).getSampleDataSource();
                        // Only latitude and longitude of each sampled point are kept; altitude is
                        // dropped.
                        List<LatLng> latLngList = new ArrayList<LatLng>(points.size());
                        for (IDorrorixPoint point : points) {
                            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                            latLngList.add(latLng);
                        }
                        return Observable.just(latLngList);
                    }
                });
    }

    @Override
    public Observable<ISportMapPointSampleResult> getAltitudeSamplePointData(final List<DorrorixPoint> altitudePointList, final double realInterval) {
        // realInterval is emitted only to start the chain on an io thread; the lambda reads it
        // back from its parameter.
        return Observable.just(realInterval)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Double, Observable<ISportMapPointSampleResult>>() {
                    @Override
                    public Observable<ISportMapPointSampleResult> call(Double realInterval) {
                        // The raw List cast lets the DorrorixPoint list be passed to the sampler,
                        // and the full list size is passed as the third argument; the result is
                        // cast to ISportMapPointSampleResult.
                        final SportMapRoutePointDisSample sample = new SportMapRoutePointDisSample();
                        //计算样本点
                        final ISportMapPointSampleResult result = (ISportMapPointSampleResult) sample.sample(
                                realInterval, (List) altitudePointList, altitudePointList.size());
                        return Observable.just(result);
                    }
                });
    }

    @Override
    public String saveAltitudePoints(long dorrorixId, List<DorrorixPoint> altitudePoints) {
        // Runs on the caller's thread and looks the record up by local id; with no such record,
        // nothing is saved and null is returned.
        Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
        if (dorrorix == null) {
            return null;
        }

        JSONArray allPoints = new JSONArray(altitudePoints.size());
        // Each point becomes {"elevation":a,"location":{"lat":x,"lng":y}}, in the same shape as
        // the results parsed by requestPointAltitude.
        for (int index = 0; index < altitudePoints.size(); index ++) {
            DorrorixPoint point = altitudePoints.get(index);
            JSONObject object = new JSONObject();
            JSONObject location = new JSONObject();
            location.put("lat", point.getLatitude());
            location.put("lng", point.getLongitude());

            object.put("elevation", point.getAltitude());
            object.put("location", location);
            allPoints.add(object);
        }
        String altitudeString = allPoints.toString();
        // The same JSON text is stored on the record, saved, and returned to the caller.
        dorrorix.setAltitudeString(altitudeString);
        dorrorix.save();
        return altitudeString;
    }
}
