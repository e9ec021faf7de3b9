/*
 * Supplies map-screen data as RxJava Observables: nearby POIs, event and club lists, point
 * altitude, other members' latest locations, POI details and planned routes. Each method gets an
 * OkHttp Call from a client class, runs it on the io scheduler and parses the body in flatMap. POI
 * lists and POI details are persisted through Sugar ORM before they are emitted. For routes,
 * DorrorixUtil parses the body and returns an id, the Dorrorix is reloaded by that id, adjusted
 * and saved again. The route methods share instance fields: the first route with points fixes
 * tempDorrorix, startPoint and endPoint, and requestBaiduRoadBook then reverse-geocodes that start
 * point through geoCoder.
 */
package im.xingzhe.mvp.model;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.orm.SugarTransactionHelper;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.model.i.ISportMapModel;
import im.xingzhe.network.BaiduHttpClient;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.DorrorixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HuaweiSportMapModelImpl implements ISportMapModel {

    /**
     * Set by the first route whose DorrorixPoint list is non-empty. While it is non-null, later
     * routes skip recording their start and end points.
     */
    private Dorrorix tempDorrorix;
    /**
     * First point of the tempDorrorix route; requestBaiduRoadBook passes this point to
     * reverseGeoCode.
     */
    private LatLng startPoint;
    /**
     * Last point of the same route, recorded together with startPoint.
     */
    private LatLng endPoint;
    /**
     * Reverse geocoding does nothing while this is null; releaseGeoCode destroys it and sets it
     * back to null.
     */
    private GeoCoder geoCoder;
    private ReverseGeoCodeResult.AddressComponent startAddress;

    /**
     * Fetches POIs around a point, replaces every stored MapPOI with the fetched list inside one
     * transaction, and emits that list on the main thread.
     */
    @Override
    public Observable<List<MapPOI>> loadPoi(IGeoPoint geoPoint) {

        // The request is given a plain LatLng built from earth-frame coordinates, so the input
        // point is converted first, whatever frame it came in.
        IGeoPoint earth = geoPoint.toEarth();
        Call call = BiciHttpClient.getBikePlaceInfo(new LatLng(earth.getLatitude(),earth.getLongitude()), 0, 100, 5);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<MapPOI>>>() {
                    @Override
                    public Observable<List<MapPOI>> call(String s) {
                        // Final so that the transaction callback further down can read it.
                        final List<MapPOI> poiList = new ArrayList<>();
                        try {
                            JSONArray pois = JsonUtil.getArrayValue("data", new JSONObject(s));

                            // A body without a data array fails the stream with an
                            // IllegalStateException; no empty list is emitted and the stored POIs
                            // are left untouched.
                            if (pois == null) {
                                return Observable.error(new IllegalStateException("" +
                                        "map pot data not found !"));
                            }

                            // key = poi.poiID
                            Map<Long, MapPOI> cachedPois = new HashMap<>();
                            // Stored POIs of type 1 and type 2 are gathered so that each fetched
                            // POI can take over the local row id of a stored POI with the same
                            // poiID.
                            List<MapPOI> tempPois = new ArrayList<>();

                            tempPois.addAll(MapPOI.queryByType(1));
                            tempPois.addAll(MapPOI.queryByType(2));
                            for (MapPOI mapPOI : tempPois) {
                                cachedPois.put(mapPOI.getPoiID(), mapPOI);
                            }

                            for (int i = 0; i < pois.length(); i++) {
                                JSONObject obj = pois.getJSONObject(i);

                                // 解析成poi对象
                                Place place = new Place(obj);
                                MapPOI poi = new MapPOI();
                                // Authenticated places become type 2 and all others type 1.
                                // getPOILevel is derived from that type, so setType has to run
                                // before setLevel.
                                poi.setType(place.isAuthentication() ? 2 : 1);
                                poi.setLatitude(place.getLatitude());
                                poi.setLongitude(place.getLongitude());
                                poi.setPoiID(place.getServerId());
                                // The whole server object is kept as text in ext, next to the
                                // coordinates and id extracted from it.
                                poi.setExt(obj.toString());
                                poi.setLevel(MapPOI.getPOILevel(poi.getType()));

                                // put id into request Poi
                                MapPOI old = cachedPois.get(poi.getPoiID());
                                // Carries the local id across refreshes. For example, a stored POI
                                // with poiID 42 and row id 7 gives the fresh POI 42 the id 7
                                // before it is saved.
                                if (null != old) {
                                    poi.setId(old.getId());
                                }
                                poiList.add(poi);
                            }

                        } catch (JSONException e) {
                            // One malformed element aborts the whole list, and the database is not
                            // touched because the transaction below is never reached.
                            e.printStackTrace();
                            return Observable.error(e);
                        }

                        // 新增POI写入数据库
                        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                            @Override
                            public void manipulateInTransaction() {
                                // 清除所有数据
                                MapPOI.deleteAll(MapPOI.class);

                                for (MapPOI p : poiList) {
                                    p.save();
                                }
                            }
                        });

                        return Observable.just(poiList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void initGeoCoder() {

    }

    /**
     * Builds a single list that mixes marker rows with event and team entries. The result is
     * emitted on the io thread, since this chain has no observeOn.
     */
    @Override
    public Observable<List<EventAndClubData>> requestEventAndClub() {

        Call call = BiciHttpClient.requestEventAndClubList();
        NetOnSubscribe netOnSubscribe = new NetOnSubscribe.Builder(call)
                .build();
        return Observable.create(netOnSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<EventAndClubData>>>() {
                    @Override
                    public Observable<List<EventAndClubData>> call(Response response) {
                        try {
                            // getBodyString can throw IOException; it is caught below together
                            // with JSON errors and turned into an error signal.
                            String content = response.getBodyString();
                            JSONObject json = JsonUtil.getObjectValue("data", new JSONObject(content));

                            JSONArray events = JsonUtil.getArrayValue("activity", json);
                            List<EventAndClubData> dataList = new ArrayList<>();
                            // A non-empty activity array first adds a marker row (type 2, true)
                            // and then its items. Any entry equal to one already in the list is
                            // skipped, so duplicates are dropped both within a section and across
                            // sections.
                            if (events != null && events.length() > 0) {
                                dataList.add(new EventAndClubData(2, true));
                                for (int i = 0; i < events.length(); i++) {
                                    JSONObject data = events.getJSONObject(i);
                                    EventAndClubData entity = new EventAndClubData(data, 2);
                                    if (!dataList.contains(entity)) {
                                        dataList.add(entity);
                                    }
                                }
                            }
                            JSONArray teams = JsonUtil.getArrayValue("team", json);
                            // Teams follow the same pattern with type 1, so activities always come
                            // before teams.
                            if (teams != null && teams.length() > 0) {
                                dataList.add(new EventAndClubData(1, true));
                                for (int i = 0; i < teams.length(); i++) {
                                    JSONObject data = teams.getJSONObject(i);
                                    EventAndClubData entity = new EventAndClubData(data, 1);
                                    if (!dataList.contains(entity)) {
                                        dataList.add(entity);
                                    }
                                }
                            }
                            // 如果有数据则添加header
                            if (!dataList.isEmpty()) {
                                // Index 0 puts the type 3 row ahead of the section markers. For
                                // example, one activity and one team give [3, marker 2, activity,
                                // marker 1, team].
                                dataList.add(0, new EventAndClubData(3, false));
                            }
                            // 中兴手机添加Footer
                            if (SharedManager.getInstance().isZTEDevice()) {
                                // The footer row is appended even when no data was found, so on
                                // such devices the emitted list is never empty.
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

    /**
     * Asks for the elevation at a point given in earth coordinates and emits it on the io thread.
     */
    @Override
    public Observable<Double> requestAltitude(IGeoPoint geoPoint) {
        IGeoPoint temp = geoPoint.toEarth();
        Call call = BiciHttpClient.requestElevation(new LatLng(temp.getLatitude(), temp.getLongitude()));
        NetOnSubscribe netOnSubscribe = new NetOnSubscribe.Builder(call).build();
        return Observable.create(netOnSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Double>>() {
                    @Override
                    public Observable<Double> call(Response response) {
                        try {
                            String content = response.getBodyString();
                            JSONObject result = new JSONObject(content);
                            // Only a status of OK, compared without regard to case, produces a
                            // value. Any other status fails the stream with an
                            // IllegalStateException.
                            if ("OK".equalsIgnoreCase(result.getString("status"))) {
                                return Observable.just(handlerAltitudeResult(result));
                            } else {
                                // 海拔获取失败，抛异常处理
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
     * Reads elevation from the first entry of results. A reply without results, with an empty
     * results array or with an unreadable first entry yields 0, so 0 can mean either a real value
     * or no data.
     */
    private static double handlerAltitudeResult(JSONObject result) {
        try {
            if (result.has("results")) {
                JSONArray array = result.getJSONArray("results");
                double alt = array.getJSONObject(0).getDouble("elevation");
                return alt;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void requestRoadBook(final List<BiciLatlng> pointList, final Function2<LordeVio, LordevioJsonData, Unit> callback) {

    }

    /**
     * Requests directions through GoogleClient, then titles, flags and saves the parsed route. The
     * route is emitted on the main thread, or null when it cannot be parsed or loaded.
     */
    @Override
    public Observable<Dorrorix> requestGoogleRoadBook(final List<BiciLatlng> pointList,
                                                   final boolean byGoogleHost) {

        Call call = GoogleClient.buildDirection(pointList, byGoogleHost, true);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String s) {
                        try {
                            // parseDirection returns an id that is loaded here. The last argument
                            // differs between the route methods: 0 here, 3 in requestBaiduRoadBook
                            // and 4 in requestHuaweiRoadBook.
                            Dorrorix tempDorrorix2 = Dorrorix.getById(DorrorixUtil.parseDirection(s, pointList, null, 0));
                            if (tempDorrorix2 == null) {
                                // A route that cannot be loaded emits null instead of an error,
                                // and the JSON failure below does the same, so subscribers must
                                // accept null values.
                                return Observable.just(null);
                            }
                            // The title is formatted from the route's start and end addresses. The
                            // changes below are persisted only by the save() that follows them.
                            tempDorrorix2.setTitle(App.getContext().getString(R.string.dorrorix_title_placeholder, tempDorrorix2.getStartAddress(), tempDorrorix2.getEndAddress()));
                            tempDorrorix2.setDisplay(true);
                            tempDorrorix2.setUploadEnable(false);
                            if (App.getContext().isUserSignin()) {
                                tempDorrorix2.setUserAvatar(App.getContext().getSigninUser().getPhotoUrl());
                            }
                            tempDorrorix2.save();
                            return Observable.just(tempDorrorix2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as requestGoogleRoadBook, but it uses BaiduHttpClient, a fixed default title, and
     * also records the first route's ends for reverse geocoding.
     */
    @Override
    public Observable<Dorrorix> requestBaiduRoadBook(final List<BiciLatlng> pointList) {
        Call call = BaiduHttpClient.buildDirection(pointList);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String s) {

                        try {
                            Dorrorix tempDorrorix2 = Dorrorix.getById(DorrorixUtil.parseDirection(s, pointList, null, 3));
                            if (tempDorrorix2 != null) {
                                tempDorrorix2.setTitle(App.getContext().getString(R.string.dorrorix_title_default));
                                tempDorrorix2.setDisplay(true);
                                tempDorrorix2.setUploadEnable(false);
                                if (App.getContext().isUserSignin()) {
                                    tempDorrorix2.setUserAvatar(App.getContext().getSigninUser().getPhotoUrl());
                                }
                                tempDorrorix2.save();
                                // 记录首个路书的起终点，并对起点做反地理编码
                                Observable.just(tempDorrorix2)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(new Func1<Dorrorix, Observable<Boolean>>() {
                                            @Override
                                            public Observable<Boolean> call(Dorrorix dorrorix) {

                                                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                                                if (dorrorixPoints != null && !dorrorixPoints.isEmpty()) {
                                                    // Once tempDorrorix is set, later routes emit false
                                                    // and nothing more is geocoded. Only the first route
                                                    // with points has its ends recorded.
                                                    if (tempDorrorix != null) {
                                                        return Observable.just(false);
                                                    }
                                                    tempDorrorix = dorrorix;
                                                    startPoint = dorrorixPoints.get(0).getLatLng();
                                                    endPoint = dorrorixPoints.get(dorrorixPoints.size() - 1).getLatLng();
                                                    return Observable.just(true);
                                                }
                                                return Observable.just(false);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                // True means this route has just become
                                                // tempDorrorix, so its first point is
                                                // reverse-geocoded on the main thread.
                                                if (aBoolean) {
                                                    initGeoCoder();
                                                    reverseGeoCode(startPoint);
                                                }
                                            }
                                        });

                                return Observable.just(tempDorrorix2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same direction request builder as requestBaiduRoadBook but passes 4 to
     * parseDirection. The recorded start point is not reverse-geocoded here.
     */
    @Override
    public Observable<Dorrorix> requestHuaweiRoadBook(final List<BiciLatlng> pointList) {
        Call call = BaiduHttpClient.buildDirection(pointList);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String s) {

                        try {
                            Dorrorix tempDorrorix2 = Dorrorix.getById(DorrorixUtil.parseDirection(s, pointList, null, 4));
                            if (tempDorrorix2 != null) {
                                tempDorrorix2.setTitle(App.getContext().getString(R.string.dorrorix_title_default));
                                tempDorrorix2.setDisplay(true);
                                tempDorrorix2.setUploadEnable(false);
                                if (App.getContext().isUserSignin()) {
                                    tempDorrorix2.setUserAvatar(App.getContext().getSigninUser().getPhotoUrl());
                                }
                                tempDorrorix2.save();
                                // Records the first route's ends in the shared fields as
                                // requestBaiduRoadBook does, but the subscriber below takes no
                                // further action.
                                Observable.just(tempDorrorix2)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(new Func1<Dorrorix, Observable<Boolean>>() {
                                            @Override
                                            public Observable<Boolean> call(Dorrorix dorrorix) {

                                                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                                                if (dorrorixPoints != null && !dorrorixPoints.isEmpty()) {
                                                    if (tempDorrorix != null) {
                                                        return Observable.just(false);
                                                    }
                                                    tempDorrorix = dorrorix;
                                                    startPoint = dorrorixPoints.get(0).getLatLng();
                                                    endPoint = dorrorixPoints.get(dorrorixPoints.size() - 1).getLatLng();
                                                    return Observable.just(true);
                                                }
                                                return Observable.just(false);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {

                                            }
                                        });

                                return Observable.just(tempDorrorix2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Compares both coordinates with exact double equality. A null on either side gives false,
     * including when both are null.
     */
    private boolean isSamePoint(LatLng latLng1, LatLng latLng2) {
        if (latLng1 != null && latLng2 != null) {
            return latLng1.latitude == latLng2.latitude
                    && latLng1.longitude == latLng2.longitude;
        }
        return false;
    }

    /**
     * The geocoding answer is not returned here; it goes to whatever listener geoCoder carries.
     * The early returns make the call a no-op when there is no geocoder or no point.
     */
    private void reverseGeoCode(LatLng latLng) {
        if (geoCoder == null) {
            return;
        }
        if (latLng == null) {
            return;
        }
        // Converts earth coordinates into the frame the Baidu geocoder is queried with, since the
        // stored route points are passed in unconverted.
        com.baidu.mapapi.model.LatLng baiduPoint = BiCiCoorConverter.earth2Baidu(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude));
        // 进行反地理编码，解析出startPoint的地址信息。
        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                .location(baiduPoint);
        geoCoder.reverseGeoCode(option);
    }

    /**
     * After this runs, reverseGeoCode does nothing until geoCoder is set again. A second call has
     * no effect.
     */
    private void releaseGeoCode() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    public Observable<List<LatestLocation>> requestTeamInfo(long teamId, int type) {
        Call call = BiciHttpClient.requestMembersLocation(teamId, type);
        NetOnSubscribe netOnSubscribe = new NetOnSubscribe.Builder(call)
                .build();
        return Observable.create(netOnSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<LatestLocation>>>() {
                    @Override
                    public Observable<List<LatestLocation>> call(Response response) {
                        try {
                            // HTTP 400 is turned into an ApiException with code 400 before the
                            // body is read, so this case reaches subscribers apart from parse or
                            // IO failures.
                            if(response.getResponse().code() == 400){
                                return Observable.error(NetSubscribe.ApiException.newInstance(400, "wait for approve"));
                            }
                            String bodyString = response.getBodyString();
                            JSONArray jsonArray = new JSONArray(bodyString);
                            List<LatestLocation> result = new ArrayList<>();
                            // The signed-in user's own entry is filtered out. For example, members
                            // 5, 9 and 12 with user id 9 leave 5 and 12.
                            long userId = SharedManager.getInstance().getUserId();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject memberJson = jsonArray.getJSONObject(i);
                                LatestLocation ll = new LatestLocation(memberJson);
                                // 仅返回非当前用户信息
                                if (ll.getServerUser().getUserId() != userId)
                                    result.add(ll);
                            }
                            return Observable.just(result);
                        } catch (IOException | JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Refreshes one POI's detail and saves it when the reply parses. The same MapPOI object is
     * emitted on the main thread in every case.
     */
    @Override
    public Observable<MapPOI> getPoiDetail(final MapPOI mapPOI) {
        Call call = BiciHttpClient.getBikePlaceDetail((int) mapPOI.getPoiID(), 3, 1);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<MapPOI>>() {
                    @Override
                    public Observable<MapPOI> call(String s) {

                        // place ends up holding the last parsed element. Only whether any element
                        // parsed matters, because the whole body string, not that element, is
                        // stored as ext.
                        Place place = null;
                        try {
                            JSONArray jsonArray = new JSONObject(s)
                                    .getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                place = new Place(jsonArray.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged. If no element was parsed, the POI is
                            // emitted unchanged and is not saved.
                            e.printStackTrace();
                        }

                        if (null != place) {
                            mapPOI.setExt(s);
                            mapPOI.save();
                        }

                        return Observable.just(mapPOI);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
