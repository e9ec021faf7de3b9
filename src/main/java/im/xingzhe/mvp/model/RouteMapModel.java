/*
 * Supplies data for the route map screen: nearby POIs, the altitude at a point, the event and club
 * list, and teammates' positions. Route building is handed to the view model supplied at
 * construction. The network methods build an OkHttp Call, wrap it in an Observable subscribed on
 * IO, and parse the JSON inside flatMap, emitting parse and IO failures as errors instead of
 * throwing. loadPoi also replaces the whole local MapPOI table, and it is the only one that
 * delivers on the main thread.
 */
package im.xingzhe.mvp.model;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import app.service.api.MapService;

import kotlin.jvm.functions.Function2;

import im.xingzhe.App;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteMapModel implements MapService {

    private Dorrorix dorrorix;
    private LatLng startLatLng;
    private LatLng endLatLng;
    /**
     * Set once by the constructor; requestRoadBook calls it directly, so it must not be null.
     */
    private LordeVioBuildViewModel lordeVioViewModel;

    public RouteMapModel(LordeVioBuildViewModel viewModel) {
        this.lordeVioViewModel = viewModel;
    }

    /**
     * POI 信息
     *
     * @param point 地图中心位置
     */
    @Override
    public Observable<List<MapPOI>> loadPoi(IGeoPoint point) {
        // The point is converted with toEarth before the LatLng is built, so the request carries
        // the converted coordinates.
        IGeoPoint geoPoint = point.toEarth();
        LatLng latLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        Call call = BiciHttpClient.getBikePlaceInfo(latLng, 0, 100, 5);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<MapPOI>>>() {
                    @Override
                    public Observable<List<MapPOI>> call(final String response) {
                        final List<MapPOI> pois = new ArrayList<MapPOI>();
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONArray dataArray = JsonUtils.getArrayValue("data", responseJson);
                            // A missing "data" array ends with an error before the local table is
                            // touched.
                            if (dataArray == null) {
                                return Observable.error(new IllegalStateException("map pot data not found !"));
                            }

                            // 现有 POI 数据
                            Map<Long, MapPOI> localPois = new HashMap<>();
                            List<MapPOI> localTypePois = new ArrayList<>();
                            localTypePois.addAll(MapPOI.queryByType(1));
                            localTypePois.addAll(MapPOI.queryByType(2));
                            for (MapPOI poi : localTypePois) {
                                localPois.put(poi.getPoiID(), poi);
                            }

                            // 服务器返回数据
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject poiJson = dataArray.getJSONObject(i);
                                Place place = new Place(poiJson);
                                MapPOI poi = new MapPOI();
                                // An authenticated place becomes type 2, otherwise type 1, and the
                                // display level comes from that type. The full server JSON is kept
                                // in ext.
                                poi.setType(place.isAuthentication() ? 2 : 1);
                                poi.setLatitude(place.getLatitude());
                                poi.setLongitude(place.getLongitude());
                                poi.setPoiID(place.getServerId());
                                poi.setExt(poiJson.toString());
                                poi.setLevel(MapPOI.getPOILevel(poi.getType()));
                                // A match by POI id copies the stored primary key, so the saved
                                // row keeps the same id it had before the table was cleared.
                                MapPOI localPoi = localPois.get(poi.getPoiID());
                                if (localPoi != null) {
                                    // 原来的数据设置主键重新更新数据
                                    poi.setId(localPoi.getId());
                                }
                                pois.add(poi);
                            }
                        } catch (JSONException e) {
                            // A bad entry stops the loop. Nothing is saved and the error is
                            // emitted.
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        // Clearing removes every MapPOI row of any type, and saving the new list
                        // happens in one transaction. An empty server array therefore leaves the
                        // table empty.
                        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                            @Override
                            public void manipulateInTransaction() {
                                // 删除全部
                                MapPOI.deleteAll(MapPOI.class);
                                // 保存新地点列表
                                for (MapPOI poi : pois) {
                                    poi.save();
                                }
                            }
                        });
                        // Emits the same list that was just saved; observeOn then delivers it on
                        // the Android main thread.
                        return Observable.just(pois);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 当前位置高度
     */
    @Override
    public Observable<Double> requestAltitude(IGeoPoint location) {
        // The location goes through the same toEarth conversion as in loadPoi.
        IGeoPoint earth = location.toEarth();
        LatLng latLng = new LatLng(earth.getLatitude(), earth.getLongitude());
        Call call = BiciHttpClient.requestElevation(latLng);
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Double>>() {
                    @Override
                    public Observable<Double> call(Response response) {
                        try {
                            String json = response.getBodyString();
                            JSONObject responseJson = new JSONObject(json);
                            // "status" is compared to "OK" ignoring case. Any other value gives an
                            // error with an empty message, and a missing "status" key throws
                            // JSONException, which is caught below.
                            if ("OK".equalsIgnoreCase(responseJson.getString("status"))) {
                                // parseElevation yields 0 when the data is absent, so a 0 here
                                // also covers a response without results.
                                return Observable.just(parseElevation(responseJson));
                            } else {
                                return Observable.error(new IllegalStateException(""));
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * 活动信息
     */
    @Override
    public Observable<List<EventAndClubData>> requestEventAndClub() {
        Call call = BiciHttpClient.requestEventAndClubList();
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<EventAndClubData>>>() {
                    @Override
                    public Observable<List<EventAndClubData>> call(Response response) {
                        try {
                            JSONObject json = new JSONObject(response.getBodyString());
                            JSONObject dataJson = JsonUtils.getObjectValue("data", json);
                            JSONArray eventArray = JsonUtils.getArrayValue("activity", dataJson);
                            List<EventAndClubData> dataList = new ArrayList<>();
                            // The event section is a header item (2, true) followed by each event.
                            // A duplicate, as judged by EventAndClubData.equals, is skipped.
                            if (eventArray != null && eventArray.length() > 0) {
                                dataList.add(new EventAndClubData(2, true));
                                for (int i = 0; i < eventArray.length(); i++) {
                                    JSONObject eventJson = eventArray.getJSONObject(i);
                                    EventAndClubData data = new EventAndClubData(eventJson, 2);
                                    if (!dataList.contains(data)) {
                                        dataList.add(data);
                                    }
                                }
                            }
                            JSONArray clubArray = JsonUtils.getArrayValue("team", dataJson);
                            if (clubArray != null && clubArray.length() > 0) {
                                // The club section uses header (1, true) and the same
                                // de-duplication; it compares against the whole list, events
                                // included.
                                dataList.add(new EventAndClubData(1, true));
                                for (int i = 0; i < clubArray.length(); i++) {
                                    JSONObject clubJson = clubArray.getJSONObject(i);
                                    EventAndClubData data = new EventAndClubData(clubJson, 1);
                                    if (!dataList.contains(data)) {
                                        dataList.add(data);
                                    }
                                }
                            }
                            // A leading item (3, false) goes first only when some section exists.
                            // For example, 2 events and no clubs give [3, header 2, e1, e2].
                            if (!dataList.isEmpty()) {
                                dataList.add(0, new EventAndClubData(3, false));
                            }
                            // When this preference flag is set, a trailing item (4, false, true)
                            // is appended, even if the list was otherwise empty.
                            if (AppPreferences.getInstance().isZTEDevice()) {
                                dataList.add(new EventAndClubData(4, false, true));
                            }
                            return Observable.just(dataList);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public void requestRoadBook(List<BiciLatlng> biciPoints, Function2<LordeVio, LordevioJsonData, Unit> callback) {
        // Throws on an empty list. Only the first and last points are passed on, so a single point
        // makes start and end the same.
        BiciLatlng firstPoint = biciPoints.get(0);
        BiciLatlng lastPoint = biciPoints.get(biciPoints.size() - 1);
        // The title comes from a string resource and the second argument is empty. The callback is
        // handed on unchanged, so the result arrives through it rather than through a return
        // value.
        lordeVioViewModel.quickDirection(App.getContext().getString(im.xingzhe.R.string.dorrorix_title_default), "",
                new GeoPoint(1, firstPoint.getLatitude(), firstPoint.getLongitude()),
                new GeoPoint(1, lastPoint.getLatitude(), lastPoint.getLongitude()), callback);
    }

    /**
     * 队员位置信息
     */
    @Override
    public Observable<List<LatestLocation>> requestTeamInfo(long eventId, int type) {
        Call call = BiciHttpClient.requestMembersLocation(eventId, type);
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<LatestLocation>>>() {
                    @Override
                    public Observable<List<LatestLocation>> call(Response response) {
                        try {
                            // HTTP 400 becomes an ApiException with code 400 before the body is
                            // read.
                            if (response.getResponse().code() == 400) {
                                return Observable.error(NetSubscribe.ApiException.newInstance(400, "wait for approve"));
                            }
                            // The body is a top-level JSON array. The current user's own entry is
                            // dropped by comparing user ids.
                            JSONArray locationArray = new JSONArray(response.getBodyString());
                            List<LatestLocation> locationList = new ArrayList<>();
                            long myId = AppPreferences.getInstance().getUserId();
                            for (int i = 0; i < locationArray.length(); i++) {
                                JSONObject jsonObject = locationArray.getJSONObject(i);
                                LatestLocation location = new LatestLocation(jsonObject);
                                if (location.getServerUser().getUserId() != myId) {
                                    locationList.add(location);
                                }
                            }
                            return Observable.just(locationList);
                        } catch (IOException | JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * 从远程数据中获取当前经纬度位置的海拔高度
     *
     * @return 真实海拔高度
     */
    private static double parseElevation(JSONObject jsonObject) {
        // Only the first element of "results" is read. A missing key or a parse failure returns 0.
        double result = 0;
        try {
            if (jsonObject.has("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                result = jsonArray.getJSONObject(0).getDouble("elevation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 两个点是否相同
     */
    private boolean isSameLatLng(LatLng lng1, LatLng lng2) {
        // Uses exact double equality; a null on either side gives false.
        return lng1 != null && lng2 != null && lng1.latitude == lng2.latitude &&
                lng1.longitude == lng2.longitude;
    }

}
