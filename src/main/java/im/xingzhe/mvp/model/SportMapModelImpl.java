/*
 * Supplies map-screen data as RxJava Observables whose HTTP calls run on the io scheduler: nearby
 * places, events and clubs, altitude, team member locations, place details and routes. Responses
 * arrive as strings from NetSubscribe or as Response objects from NetOnSubscribe, and each flatMap
 * parses the JSON, some saving results through Sugar ORM. Google and Baidu routes are parsed by
 * DorrorixUtil into a stored Dorrorix that gets a title and is saved. For a Baidu route a side
 * chain claims the shared geocoding fields and reverse-geocodes the start point, then the end
 * point. The listener then saves a title built from both addresses.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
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
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.map.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/**
 * Besides the network requests, this holds reverse-geocoding state for one Baidu route at a time.
 * That state is tempDorrorix, startPoint, endPoint and startAddress.
 */
public class SportMapModelImpl implements ISportMapModel {
    // address parse
    private GeoCoder geoCoder;
    /**
     * The route whose addresses are being resolved. While it is non-null, a later Baidu route
     * skips geocoding and keeps its default title.
     */
    private Dorrorix tempDorrorix;
    /**
     * Start point still waiting for its address. The listener clears it after the start result,
     * which is how it tells the end result apart from the start one.
     */
    private LatLng startPoint;
    /**
     * End point still waiting for its address, looked up only after the start address has been
     * set.
     */
    private LatLng endPoint;
    /**
     * Address of the start point, kept until the end result arrives so the end's city can be
     * compared with it.
     */
    private ReverseGeoCodeResult.AddressComponent startAddress;

    /**
     * Used only by requestRoadBook to build a route through quickDirection.
     */
    private LordeVioBuildViewModel viewModel;

    public SportMapModelImpl(LordeVioBuildViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Fetches places near the point, converted with toEarth, and replaces the whole MapPOI table
     * with them. A response without a data array becomes an error, and the saved list is delivered
     * on the main thread.
     */
    @Override
    public Observable<List<MapPOI>> loadPoi(IGeoPoint point) {
        final IGeoPoint earth = point.toEarth();
        Call call = BiciHttpClient.getBikePlaceInfo(new LatLng(earth.getLatitude(), earth.getLongitude()),
                0, 100, 5);

        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<List<MapPOI>>>() {
            @Override
            public Observable<List<MapPOI>> call(String s) {
                final List<MapPOI> poiList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray dataArray = JsonUtil.getArrayValue("data", jsonObject);
                    if (dataArray == null) {
                        return Observable.error(new IllegalStateException("map pot data not found !"));
                    }
                    // Maps each stored POI of type 1 or 2 by its POI ID. Type 2 rows are put last,
                    // so for a duplicate ID the type 2 row wins.
                    HashMap<Long, MapPOI> poiIdMap = new HashMap<>();
                    ArrayList<MapPOI> localPois = new ArrayList<>();
                    localPois.addAll(MapPOI.queryByType(1));
                    localPois.addAll(MapPOI.queryByType(2));
                    for (MapPOI eachLocal : localPois) {
                        poiIdMap.put(eachLocal.getPoiID(), eachLocal);
                    }
                    for (int index = 0; index < dataArray.length(); index++) {
                        final JSONObject dataJson = dataArray.getJSONObject(index);
                        Place place = new Place(dataJson);
                        MapPOI poi = new MapPOI();
                        // authenticated places are type 2, others type 1
                        poi.setType(place.isAuthentication() ? 2 : 1);
                        poi.setLatitude(place.getLatitude());
                        poi.setLongitude(place.getLongitude());
                        poi.setPoiID(place.getServerId());
                        poi.setExt(dataJson.toString());
                        poi.setLevel(MapPOI.getPOILevel(poi.getType()));
                        // Reuses the local row id for a place already stored. A response place
                        // with server ID 42, matched to a stored row with POI ID 42 and id 7, gets
                        // id 7, so the saved row keeps id 7.
                        MapPOI existed = poiIdMap.get(poi.getPoiID());
                        if(null != existed) {
                            poi.setId(existed.getId());
                        }
                        poiList.add(poi);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }

                // deleteAll removes MapPOI rows of every type, not only types 1 and 2, so any
                // place missing from this response is gone locally afterwards.
                SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                    @Override
                    public void manipulateInTransaction() {
                        MapPOI.deleteAll(MapPOI.class);
                        for (MapPOI poi : poiList) {
                            poi.save();
                        }
                    }
                });
                return Observable.just(poiList);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds one flat list for a sectioned view: a type 3 blank item first, then a type 2 title
     * with the activity entries, then a type 1 title with the team entries. For example, two
     * activities and one team give blank, title, two activities, title, team: six items. Nothing
     * is moved to the main thread here.
     */
    @Override
    public Observable<List<EventAndClubData>> requestEventAndClub() {
        Call eventClubCall = BiciHttpClient.requestEventAndClubList();
        return Observable.create(new NetOnSubscribe.Builder(eventClubCall).build()).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<EventAndClubData>>>() {
                    @Override
                    public Observable<List<EventAndClubData>> call(Response response) {
                        try {
                            JSONObject allData = new JSONObject(response.getBodyString());
                            JSONObject dataJson = JsonUtil.getObjectValue("data", allData);
                            JSONArray eventArray = JsonUtil.getArrayValue("activity", dataJson);
                            List<EventAndClubData> result = new ArrayList<>();
                            if (eventArray != null && eventArray.length() > 0) {
                                EventAndClubData eventTitle = new EventAndClubData(2, true);
                                result.add(eventTitle);
                                for (int index = 0; index < eventArray.length(); index++) {
                                    JSONObject json = eventArray.getJSONObject(index);
                                    EventAndClubData et = new EventAndClubData(json, 2);
                                    // contains uses EventAndClubData.equals, so an entry equal to
                                    // one already listed is skipped.
                                    if (!result.contains(et)) {
                                        result.add(et);
                                    }
                                }
                            }
                            JSONArray clubArray = JsonUtil.getArrayValue("team", dataJson);
                            if (clubArray != null && clubArray.length() > 0) {
                                EventAndClubData etTitle = new EventAndClubData(1, true);
                                result.add(etTitle);
                                for (int index = 0; index < clubArray.length(); index++) {
                                    JSONObject json = clubArray.getJSONObject(index);
                                    EventAndClubData etClub = new EventAndClubData(json, 1);
                                    if (!result.contains(etClub)) {
                                        result.add(etClub);
                                    }
                                }
                            }
                            // The blank item goes in only when some section exists, and before the
                            // ZTE check. A ZTE device with no activities or teams therefore gets a
                            // list holding just the type 4 item.
                            if (!result.isEmpty()) {
                                EventAndClubData etBlank = new EventAndClubData(3, false);
                                result.add(0, etBlank);
                            }
                            // 中兴设备额外添加一项
                            if (SharedManager.getInstance().isZTEDevice()) {
                                EventAndClubData aliPay = new EventAndClubData(4, false, true);
                                result.add(aliPay);
                            }
                            return Observable.just(result);
                        } catch (JSONException|IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Asks for the elevation at the point and emits it. A status other than OK, compared ignoring
     * case, becomes an IllegalStateException with an empty message.
     */
    @Override
    public Observable<Double> requestAltitude(IGeoPoint googlePoint) {
        IGeoPoint baiduPoint = googlePoint.toEarth();
        Call elevationCall = BiciHttpClient.requestElevation(new LatLng(baiduPoint.getLatitude(), baiduPoint.getLongitude()));
        return Observable.create(new NetOnSubscribe.Builder(elevationCall).build()).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Double>>() {
                    @Override
                    public Observable<Double> call(Response response) {
                        try {
                            String bodyResult = response.getBodyString();
                            JSONObject elevationJob = new JSONObject(bodyResult);
                            String status = elevationJob.getString("status");
                            if ("OK".equalsIgnoreCase(status)) {
                                double altitude = handlerAltitudeResult(elevationJob);
                                return Observable.just(altitude);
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
     * 解析海拔结果
     */
    private static double handlerAltitudeResult(JSONObject jsonObject) {
        // Reads elevation from the first entry of results. A missing results key, an empty array
        // or any JSON error gives 0.0, which the caller emits like a real altitude.
        try {
            if (jsonObject.has("results")) {
                JSONArray results = jsonObject.getJSONArray("results");
                JSONObject resultObj = results.getJSONObject(0);
                return resultObj.getDouble("elevation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Parses the directions reply into a stored route and titles it with its start and end
     * addresses. It then marks the route shown and not uploadable, adds the signed-in user's
     * avatar and saves it. A missing route or JSON error emits null instead of an error, so
     * subscribers on the main thread must handle a null item.
     */
    @Override
    public Observable<Dorrorix> requestGoogleRoadBook(final List<BiciLatlng> latLngs, boolean googleMapHost) {
        Call googleCall = GoogleClient.buildDirection(latLngs, googleMapHost, true);
        return Observable.create(new NetSubscribe(googleCall))
                .subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String googleResult) {
                        try {
                            long dorrorixId = DorrorixUtil.parseDirection(googleResult, latLngs,
                                    null, 0);
                            Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                            if (dorrorix == null) {
                                return Observable.just(null);
                            }
                            dorrorix.setTitle(App.getContext().getString(R.string.dorrorix_title_placeholder,
                                    dorrorix.getStartAddress(), dorrorix.getEndAddress()));
                            dorrorix.setDisplay(true);
                            dorrorix.setUploadEnable(false);
                            if (App.getContext().isUserSignin()) {
                                dorrorix.setUserAvatar(App.getContext().getSigninUser().getPhotoUrl());
                            }
                            dorrorix.save();
                            return Observable.just(dorrorix);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.just(null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like the Google path but uses the default title, then starts a side chain that later
     * replaces the title with start and end addresses. The emitted Dorrorix is the same instance
     * the side chain stores in tempDorrorix, so its title and addresses can change after it is
     * delivered. A missing route or JSON error emits null.
     */
    @Override
    public Observable<Dorrorix> requestBaiduRoadBook(final List<BiciLatlng> latLngs) {

        Call baiduCall = BaiduHttpClient.buildDirection(latLngs);
        return Observable.create(new NetSubscribe(baiduCall))
                .subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String baiduResult) {
                        try {
                            long dorrorixId = DorrorixUtil.parseDirection(baiduResult, latLngs,
                                    null, 3);
                            Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                            if (dorrorix != null) {
                                dorrorix.setTitle(App.getContext().getString(R.string.dorrorix_title_default));
                                dorrorix.setDisplay(true);
                                dorrorix.setUploadEnable(false);
                                if (App.getContext().isUserSignin()) {
                                    dorrorix.setUserAvatar(App.getContext().getSigninUser().getPhotoUrl());
                                }
                                dorrorix.save();
                                // This subscription is neither returned nor kept, so it runs on
                                // its own and the caller cannot cancel it.
                                Observable.just(dorrorix).subscribeOn(Schedulers.io())
                                        .flatMap(new Func1<Dorrorix, Observable<Boolean>>() {
                                            @Override
                                            public Observable<Boolean> call(Dorrorix dorrorix) {
                                                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                                                // A route with no stored points is not geocoded.
                                                if (null != dorrorixPoints && !dorrorixPoints.isEmpty()) {
                                                    // Only one route is resolved at a time; while
                                                    // another is in progress this one keeps its default
                                                    // title.
                                                    if (null != tempDorrorix) {
                                                        return Observable.just(false);
                                                    }
                                                    tempDorrorix = dorrorix;
                                                    // The first and last stored points are taken as the
                                                    // route's start and end.
                                                    startPoint = dorrorixPoints.get(0).getLatLng();
                                                    endPoint = dorrorixPoints.get(dorrorixPoints.size() - 1).getLatLng();
                                                    return Observable.just(true);
                                                } else {
                                                    return Observable.just(false);
                                                }
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            // initGeoCoder must run first because reverseGeoCode
                                            // does nothing while geoCoder is null. The address
                                            // result arrives later in the listener.
                                            initGeoCoder();
                                            reverseGeoCode(startPoint);
                                        }
                                    }
                                });
                                return Observable.just(dorrorix);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(null);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hands the first and last of latLngs to the view model as start and end, with the default
     * title. An empty list throws IndexOutOfBoundsException, and a single point makes start and
     * end the same.
     */
    @Override
    public void requestRoadBook(List<BiciLatlng> latLngs, Function2<LordeVio, LordevioJsonData, Unit> callback) {
        viewModel.quickDirection(App.getContext().getString(R.string.dorrorix_title_default), "",
                new GeoPoint(2, latLngs.get(0).getLatitude(), latLngs.get(0).getLongitude()),
                new GeoPoint(2, latLngs.get(latLngs.size() - 1).getLatitude(),
                        latLngs.get(latLngs.size() - 1).getLongitude()), callback);
    }

    @Override
    public Observable<Dorrorix> requestHuaweiRoadBook(List<BiciLatlng> latLngs) {
        return null;
    }

    /**
     * Creates one GeoCoder whose listener walks tempDorrorix through two results, start then end,
     * and ends by saving the title. A call while a GeoCoder exists does nothing.
     */
    private void initGeoCoder() {
        if (null != geoCoder) {
            return;
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (null == result || null == result.getAddressDetail()) {
                    // The route keeps its default title and the next route may be resolved.
                    tempDorrorix = null;
                    startPoint = null;
                    endPoint = null;
                    startAddress = null;
                    releaseGeoCode();
                    return;
                }
                Log.d("zdf", "onGetReverseGeoCodeResult, address = " + result.getAddress());
                // A pending startPoint means this result belongs to the start point.
                if (tempDorrorix != null && startPoint != null) {
                    startAddress = result.getAddressDetail();
                    // The start address joins city, street and street number with no separator.
                    tempDorrorix.setStartAddress(startAddress.city + startAddress.street + startAddress.streetNumber);
                    startPoint = null;
                    // The end request is sent only from here, after the start result has been
                    // handled.
                    if (endPoint != null) {
                        reverseGeoCode(endPoint);
                    }
                } else if (tempDorrorix != null && endPoint != null) {
                    ReverseGeoCodeResult.AddressComponent end = result.getAddressDetail();
                    String etString = end.street + end.streetNumber;
                    // The end address gets a city prefix only when the start city is known and
                    // differs. Start city A and end city B give B plus street and number, while
                    // the same city gives street and number alone.
                    if (null != startAddress && null != startAddress.city && !startAddress.city.equals(end.city)) {
                        etString = end.city + etString;
                    }
                    tempDorrorix.setEndAddress(etString);
                    endPoint = null;
                    startAddress = null;
                }

                // Once both addresses are set, the title is saved and the route field is cleared.
                // The GeoCoder is destroyed so the next route gets a new one.
                if (tempDorrorix != null && !TextUtils.isEmpty(tempDorrorix.getStartAddress())
                        && !TextUtils.isEmpty(tempDorrorix.getEndAddress())) {
                    String title = App.getContext().getString(R.string.dorrorix_title_placeholder,
                            tempDorrorix.getStartAddress(), tempDorrorix.getEndAddress());
                    tempDorrorix.setTitle(title);
                    tempDorrorix.save();
                    tempDorrorix = null;
                    releaseGeoCode();
                }
            }
        });
    }

    /**
     * Compares coordinates with exact double equality; a null point gives false.
     */
    private boolean isSamePoint(LatLng point1, LatLng point2) {
        if (null == point1 || null == point2) {
            return false;
        }
        return point1.latitude == point2.latitude && point1.longitude == point2.longitude;
    }

    /**
     * Converts the earth coordinate to Baidu coordinates before asking the GeoCoder. With no
     * GeoCoder or no point it returns without a request, so no listener call follows.
     */
    private void reverseGeoCode(LatLng geoPoint) {
        if (null == geoCoder || geoPoint == null) {
            return;
        }
        com.baidu.mapapi.model.LatLng baiduLatLng = BiCiCoorConverter.earth2Baidu(new com.baidu.mapapi.model.LatLng(geoPoint.latitude, geoPoint.longitude));
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(baiduLatLng);
        geoCoder.reverseGeoCode(option);
    }

    /**
     * Destroys the GeoCoder and drops the reference, so initGeoCoder builds a fresh one next time.
     */
    private void releaseGeoCode() {
        if (null != geoCoder) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * Fetches the latest locations of an activity's members. The body is a JSON array of
     * LatestLocation entries, and IO or JSON failures become errors.
     */
    @Override
    public Observable<List<LatestLocation>> requestTeamInfo(long activityId, int type) {
        Call call = BiciHttpClient.requestMembersLocation(activityId, type);
        return Observable.create(new NetOnSubscribe.Builder(call).build()).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<List<LatestLocation>>>() {
                    @Override
                    public Observable<List<LatestLocation>> call(Response response) {
                        try {
                            // A 400 status becomes an ApiException with code 400 before the body
                            // is read; any other status goes on to parsing.
                            if (response.getResponse().code() == 400) {
                                return Observable.error(NetSubscribe.ApiException.newInstance(
                                        400, "wait for approve"));
                            }
                            JSONArray jsonArray = new JSONArray(response.getBodyString());
                            List<LatestLocation> locations = new ArrayList<>();
                            // Read once per response and compared with each entry's server user
                            // id.
                            long userId = SharedManager.getInstance().getUserId();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject each = jsonArray.getJSONObject(i);
                                LatestLocation location = new LatestLocation(each);
                                // 过滤掉自己
                                if (location.getServerUser().getUserId() != userId) {
                                    locations.add(location);
                                }
                            }
                            return Observable.just(locations);
                        } catch (IOException|JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Fetches the place's detail. When the data array yields at least one place, it stores the
     * whole raw reply as the POI's ext and saves it. The POI is emitted on the main thread in
     * every case, unchanged when parsing fails.
     */
    @Override
    public Observable<MapPOI> getPoiDetail(final MapPOI poi) {
        Call call = BiciHttpClient.getBikePlaceDetail((int) poi.getPoiID(), 3, 1);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<MapPOI>>() {
            @Override
            public Observable<MapPOI> call(String s) {
                Place place = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Only the last parsed entry is kept; place serves only to show that at least
                    // one entry parsed.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject each = array.getJSONObject(index);
                        place = new Place(each);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != place) {
                    // Unlike loadPoi, ext here holds the whole reply rather than a single place's
                    // JSON.
                    poi.setExt(s);
                    poi.save();
                }
                return Observable.just(poi);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
