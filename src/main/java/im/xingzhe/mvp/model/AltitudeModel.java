/*
 * Supplies elevation data for routes as RxJava streams. It thins stored route points into samples,
 * fetches elevations from the server for a whole stored route or for a list of coordinates, and
 * stores elevations on the route record. Each network method builds its okhttp Call up front and
 * wraps it in NetSubscribe. It then parses the String response on the io scheduler into
 * DorrorixPoint objects, which this code does not save. saveAltitudePoints writes the same
 * elevation/location JSON shape that requestPointAltitude reads from its "results" array, so a
 * saved string and a fetched response share one layout.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.chart.sample.DorrorixPointDistanceSample;
import im.xingzhe.chart.sample.SportMapRoutePointDisSample;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.service.api.AltitudeService;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AltitudeModel implements AltitudeService {

	@Override
	public Observable<ISportMapPointSampleResult> getAltitudeSamplePointData(final List<DorrorixPoint> dorrorixPoints, final double targetDisDiff) {
		return Observable.just(targetDisDiff)
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<Double, Observable<ISportMapPointSampleResult>>() {
					@Override
					public Observable<ISportMapPointSampleResult> call(Double aDouble) {
						SportMapRoutePointDisSample obj = new SportMapRoutePointDisSample();
						// The sampler's result is cast to ISportMapPointSampleResult, and the full
						// point count is passed as the third argument.
						ISportMapPointSampleResult result = (ISportMapPointSampleResult) obj.sample(
								targetDisDiff,
								dorrorixPoints,
								dorrorixPoints.size());
						return Observable.just(result);
					}
				});
	}

	@Override
	public Observable<List<LatLng>> getSampleRoutePoint(long mDorrorixId, final double disDiff) {
		return Observable.just(mDorrorixId)
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<Long, Observable<List<DorrorixPoint>>>() {
					@Override
					public Observable<List<DorrorixPoint>> call(Long dorrorixId) {
						List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorixId);
						return Observable.just(dorrorixPoints);
					}
				})
				.subscribeOn(Schedulers.computation())
				.flatMap(new Func1<List<DorrorixPoint>, Observable<List<LatLng>>>() {
					@Override
					public Observable<List<LatLng>> call(List<DorrorixPoint> pointList) {
						DorrorixPointDistanceSample sample = new DorrorixPointDistanceSample();
						List<IDorrorixPoint> samplePoints = sample.sample(disDiff, pointList, 200).getSampleDataSource();
						// Presized to the sample count, since each sampled point becomes exactly
						// one LatLng.
						List<LatLng> latLngList = new ArrayList<>(samplePoints.size());
						for (IDorrorixPoint point : samplePoints) {
							LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
							latLngList.add(latLng);
						}
						return Observable.just(latLngList);
					}
				});
	}

	@Override
	public Observable<List<DorrorixPoint>> requestDorrorixAltitudePoint(long serverId, int points) {
		Call call = BiciHttpClient.requestDorrorixElevations(serverId, points);
		return Observable.create(new NetSubscribe(call))
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<String, Observable<List<DorrorixPoint>>>() {
					@Override
					public Observable<List<DorrorixPoint>> call(String response) {
						ServerJson json = JSON.parseObject(response, ServerJson.class);
						// Only result 1 counts as success. Any other value, like missing or
						// mismatched arrays, falls through to the single IllegalStateException at
						// the end.
						if (json.getResult() == 1) {
							JSONObject obj = JSON.parseObject(json.getData(), JSONObject.class);
							JSONArray latlngArray = obj.getJSONArray("latlngs");
							JSONArray altitudeArray = obj.getJSONArray("altitudes");

							// latlngs holds [lat, lng] pairs and altitudes is a parallel array
							// matched by index, so both must exist and have equal length. For
							// latlngs [[30.1,120.2],[30.2,120.3]] and altitudes [15,18], the
							// second point gets latitude 30.2, longitude 120.3 and altitude 18.
							if (latlngArray != null && altitudeArray != null && latlngArray.size() == altitudeArray.size()) {
								List<DorrorixPoint> list = new ArrayList<>(latlngArray.size());
								for (int i = 0; i < latlngArray.size(); i++) {
									JSONArray latlng = latlngArray.getJSONArray(i);
									DorrorixPoint point = new DorrorixPoint();
									double latitude = latlng.getDouble(0);
									double longitude = latlng.getDouble(1);
									point.setLatitude(latitude);
									point.setLongitude(longitude);
									double altitude = altitudeArray.getDouble(i);
									point.setAltitude(altitude);
									list.add(point);
								}
								return Observable.just(list);
							}
						}

						return Observable.error(new IllegalStateException("request route elevation failed !"));
					}
				});
	}

	@Override
	public Observable<List<DorrorixPoint>> requestPointAltitude(List<LatLng> latLngList) {
		Call call = BiciHttpClient.requestElevations(latLngList);
		return Observable.create(new NetSubscribe(call))
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<String, Observable<List<DorrorixPoint>>>() {
					@Override
					public Observable<List<DorrorixPoint>> call(String response) {
						JSONObject obj = JSON.parseObject(response);
						String status = obj.getString("status");
						// Status is compared case-insensitively, so "ok" and "OK" both succeed.
						// Each results entry supplies an elevation plus a nested location holding
						// lat and lng.
						if ("OK".equalsIgnoreCase(status)) {
							JSONArray array = obj.getJSONArray("results");
							List<DorrorixPoint> pointList = new ArrayList<>(array.size());
							for (int i = 0; i < array.size(); i++) {
								JSONObject pointObj = (JSONObject) array.get(i);
								double altitude = pointObj.getDoubleValue("elevation");
								JSONObject locationObj = pointObj.getJSONObject("location");
								double lat = locationObj.getDoubleValue("lat");
								double lng = locationObj.getDoubleValue("lng");
								DorrorixPoint pointData = new DorrorixPoint();
								pointData.setAltitude(altitude);
								pointData.setLatitude(lat);
								pointData.setLongitude(lng);
								pointList.add(pointData);
							}
							return Observable.just(pointList);
						}
						return Observable.error(new IllegalStateException("request points elevation failed !"));
					}
				});
	}

	@Override
	public String saveAltitudePoints(long serverId, final List<DorrorixPoint> pointList) {
		Dorrorix dorrorix = Dorrorix.getById(serverId);
		if (dorrorix == null) {
			return null;
		}
		// Each element becomes {elevation, location:{lat, lng}}, which is the layout
		// requestPointAltitude parses.
		JSONArray array = new JSONArray(pointList.size());
		for (int i = 0; i < pointList.size(); i++) {
			DorrorixPoint point = pointList.get(i);

			JSONObject loc = new JSONObject();
			loc.put("lat", point.getLatitude());
			loc.put("lng", point.getLongitude());

			JSONObject ele = new JSONObject();
			ele.put("elevation", point.getAltitude());
			ele.put("location", loc);

			array.add(ele);
		}
		String altitudeString = array.toString();
		dorrorix.setAltitudeString(altitudeString);
		dorrorix.save();
		return altitudeString;
	}
}
