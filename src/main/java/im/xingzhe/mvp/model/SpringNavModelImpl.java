/*
 * Prepares navigation data for sprint devices. getRoute yields a Route from a cached direction
 * file, from stored GPX points, or by download; compressionRoute thins a Route;
 * convertAndSaveRoute pairs its steps with altitude points from getDorrorixPoint and writes a
 * binary file. Direction files live under dorrorix/direction/, named by uuid with a .xz or .bd
 * suffix, and parseRoute is the only reader of them here. Altitude results are cached on the
 * Dorrorix itself. The cache and GPX branches of getRoute run on the calling thread; the rest is
 * moved to io or computation schedulers.
 */
package im.xingzhe.mvp.model;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.mvp.model.i.ISprintNavModel;
import im.xingzhe.nav.BaiduNavConvert;
import im.xingzhe.nav.PolyAnalyzer;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.nav.sprint.SprintAltitudePoint;
import im.xingzhe.nav.sprint.SprintRoute;
import im.xingzhe.nav.sprint.SprintRouteStep;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Gets routes for a dorrorix, either from cache, by download or from GPX points, and turns them into
 * sprint route files with altitude data.
 */
public class SpringNavModelImpl implements ISprintNavModel {

    /**
     * The cache file name depends on the source type: 0 adds .xz, 3 adds .bd, and any other type
     * checks for the bare uuid. For example, uuid abc with source type 3 checks for abc.bd.
     */
    @Override
    public Observable<Route> getRoute(Dorrorix dorrorix, int countLimit) {
        String filename = dorrorix.getUuid();
        if (dorrorix.getSourceType() == 0) {
            filename += ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            filename += ".bd";
        }

        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + filename;
        File routeInfo = new File(filePath);

        // parseRoute runs at once, before any subscription, and tries .xz before .bd whatever the
        // source type, so if both abc.xz and abc.bd exist the .xz file wins. Read or parse
        // failures become an error Observable.
        if (routeInfo.exists()) {
            try {
                return Observable.just(parseRoute(dorrorix.getUuid()));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        } else {//不存在，下载并保存
            // gpx 路书直接由路书点分析路线
            String fileName = dorrorix.getFileName();
            // The .gpx check is case-sensitive. This branch needs the points already stored for
            // the dorrorix and builds the route from them with PolyAnalyzer on the calling thread,
            // making no request and writing no cache file. With no points it returns an error
            // Observable.
            if (!TextUtils.isEmpty(fileName)
                    && fileName.endsWith(".gpx")) {
                List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                if (points == null || points.isEmpty()) {
                    return Observable.error(new IllegalStateException("No dorrorix point found !"));
                }
                List<LatLng> polyPath = new ArrayList<>(points.size());
                for (DorrorixPoint point : points) {
                    polyPath.add(point.getLatLng());
                }
                PolyAnalyzer analyzer = new PolyAnalyzer();
                Route route = analyzer.analyse(polyPath);
                return Observable.just(route);
            } else {
                // Otherwise the file is downloaded. The dorrorix travels with the request as a
                // parameter, and subscribeOn(io) keeps the network call off the calling thread;
                // nothing is requested until someone subscribes.
                Call call = BiciHttpClient.downloadDorrorix2(
                        dorrorix.getServerType(),
                        dorrorix.getServerId(),
                        dorrorix.getUuid()
                );
                return Observable.create(
                        new NetOnSubscribe.Builder(call)
                                .append("dorrorix", dorrorix)
                                .build()
                ).subscribeOn(Schedulers.io())
                        .flatMap(new Func1<im.xingzhe.network.Response, Observable<Route>>() {
                            @Override
                            public Observable<Route> call(im.xingzhe.network.Response response) {
                                // Uses the Dorrorix passed along with the request, not the outer
                                // variable.
                                Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");
                                try {
                                    String string = response.getBodyString();
                                    Request request = response.getRequest();
                                    String requestUrl = request.url().toString();
                                    // The parser is chosen by the lower-cased request URL suffix,
                                    // which depends on getHttpDomain: when it is 1 the suffixes
                                    // are .gpx and .json, otherwise .gpxtest and .jsontest.
                                    // Anything else is parsed as GPX. For example, with domain 1 a
                                    // URL ending in .JSONTEST lower-cases to .jsontest, matches
                                    // neither suffix and goes to parseGpxFile.
                                    if (requestUrl.toLowerCase().endsWith(
                                            App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                                        DorrorixUtil.parseGpxFile(string, dorrorix);
                                    } else if (requestUrl.toLowerCase().endsWith(
                                            App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                                        DorrorixUtil.parseDirection(string, null, dorrorix, dorrorix.getSourceType());
                                    } else {
                                        DorrorixUtil.parseGpxFile(string, dorrorix);
                                    }
                                    // The parsers' return values are not used; the route is read
                                    // back by uuid through parseRoute, which yields null if
                                    // neither a .xz nor a .bd file exists afterwards.
                                    return Observable.just(parseRoute(dorrorix.getUuid()));
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Thins the route out on the computation scheduler, as SprintNavModelImpl does.
     */
    @Override
    public Observable<Route> compressionRoute(Route item, final int stepLimit, final int countLimit) {
        // Each subscription compresses the route with a fresh PolyAnalyzer using both limits, so
        // no analyzer state is shared between calls.
        return Observable.just(item)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Route, Route>() {
                    @Override
                    public Route call(Route route) {
                        return new PolyAnalyzer().compressRoute(route, stepLimit, countLimit);
                    }
                });
    }

    /**
     * Altitude points are fetched first because the SprintRoute needs them. The route and dorrorix
     * are captured by the inner functions, and the dorrorix's server id is used both inside the
     * SprintRoute and in the output file name. The Observable emits the written file's path.
     */
    @Override
    public Observable<String> convertAndSaveRoute(final Route route, final Dorrorix dorrorix) {
        return getDorrorixPoint(dorrorix)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<SprintAltitudePoint>, Observable<SprintRoute>>() {
                    @Override
                    public Observable<SprintRoute> call(List<SprintAltitudePoint> sprintAltitudePoints) {
                        // 构造对象
                        SprintRoute sprintRoute = new SprintRoute(dorrorix.getServerId(), 1);
                        List<RouteStep> steps = route.getAllSteps();
                        // A null or empty step list leaves the step list unset, and the route is
                        // still written with only its altitude points.
                        if (steps != null && !steps.isEmpty()) {
                            List<SprintRouteStep> sprintRouteSteps = new ArrayList<>(steps.size());
                            for (RouteStep step : steps) {
                                // Only each step's start and end points are converted with
                                // common2Earth; the poly path is handed over as it is.
                                LatLng start = CoordinateTransform.common2Earth(step.getStartLoc().toLatLng());
                                LatLng end = CoordinateTransform.common2Earth(step.getEndLoc().toLatLng());
                                // Each step also carries its distance value and the maneuver type
                                // parsed from the step's maneuver text.
                                SprintRouteStep srs = new SprintRouteStep(
                                        start,
                                        end,
                                        step.getDistance().getValue(),
                                        Route.parseManeuverType(step.getManeuver()),
                                        step.getPolyPath()
                                );
                                sprintRouteSteps.add(srs);
                            }
                            sprintRoute.setStepList(sprintRouteSteps);
                        }
                        sprintRoute.setAltitudePoints(sprintAltitudePoints);
                        return Observable.just(sprintRoute);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SprintRoute, Observable<String>>() {
                    @Override
                    public Observable<String> call(SprintRoute sprintRoute) {
                        // The file is named after the server id with a .ro suffix under
                        // dorrorix/direction/sprint/, and FileOutputStream truncates an existing
                        // file, so a later call for the same server id overwrites it. A failed
                        // createNewFile gives an IllegalAccessException error.
                        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/sprint/")
                                + dorrorix.getServerId() + ".ro";
                        DataOutputStream out = null;
                        try {
                            File saveFile = new File(filePath);
                            if (!saveFile.exists()) {
                                if (!saveFile.createNewFile()) {
                                    return Observable.error(new IllegalAccessException("create file failed !"));
                                }
                            }
                            out = new DataOutputStream(new FileOutputStream(filePath));
                            sprintRoute.write(out);
                            // Flushing before the path is emitted pushes buffered bytes to the
                            // file first; the finally block closes the stream on every path and
                            // only logs a failed close.
                            out.flush();
                            return Observable.just(filePath);
                        } catch (IOException e) {
                            return Observable.error(e);
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    @Nullable
    private Route parseRoute(String uuid) throws JSONException, IOException {
        String filename = uuid + ".xz";
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + filename;
        File routeInfo = new File(filePath);
        if (routeInfo.exists()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (FileInputStream fis = new FileInputStream(routeInfo)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
            // The .xz content is a JSON object whose routes string is parsed as a Route list; only
            // the first route is returned, and an empty list gives null.
            List<Route> routes = com.alibaba.fastjson.JSONObject.parseArray(JSON.parseObject(FileUtils.decryptGZIP(bos.toByteArray())).getString("routes"), Route.class);
            if (routes != null && !routes.isEmpty()) {
                return routes.get(0);
            }
            return null;
        } else {
            filename = uuid + ".bd";
            filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + filename;
            routeInfo = new File(filePath);
            if (routeInfo.exists()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (FileInputStream fis = new FileInputStream(routeInfo)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
                // The .bd content is handed whole to BaiduNavConvert as a JSON object.
                return BaiduNavConvert.parseRoute(new JSONObject(FileUtils.decryptGZIP(bos.toByteArray())));
            } else {
                return null;
            }
        }
    }

    /**
     * Emits altitude points. They come from the altitude array cached on the Dorrorix when present,
     * otherwise from an elevation request whose results are then cached.
     */
    private Observable<List<SprintAltitudePoint>> getDorrorixPoint(final Dorrorix dorrorix) {
        final JSONArray altitudeJsonArray = dorrorix.getAltitudeJsonArray();
        if (altitudeJsonArray == null) {
            return Observable.just(dorrorix)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Dorrorix, Observable<im.xingzhe.network.Response>>() {
                        @Override
                        public Observable<im.xingzhe.network.Response> call(Dorrorix dorrorix) {
                            //查询路书点
                            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                            List<LatLng> pts = new ArrayList<>();
                            //若路书点总数大于200，按约200个点采样请求高度
                            Log.d("response", "requestAltitude : points.size() = " + points.size());
                            // sample is the stride that keeps about 200 points: ceil(n / 200). For
                            // 450 points it is 3, picking indices 0, 3, ... 447, or 150 points;
                            // for 201 points it is 2, giving 101; for 200 or fewer it is 1 and
                            // every point is kept. With no points it is 0, the loop never runs and
                            // the request carries an empty list.
                            int sample = (int) Math.ceil(points.size() / 200f);
                            for (int i = 0; i < points.size(); i += sample) {
                                DorrorixPoint point = points.get(i);
                                pts.add(point.getLatLng());
                            }
                            // The dorrorix is attached to the request and read back from the
                            // response in the next step, so both steps work on the same object.
                            Call call = BiciHttpClient.requestElevations(pts);
                            return Observable.create(
                                    new NetOnSubscribe.Builder(call)
                                            .append("dorrorix", dorrorix)
                                            .build()
                            );
                        }
                    })
                    .flatMap(new Func1<im.xingzhe.network.Response, Observable<List<SprintAltitudePoint>>>() {
                        @Override
                        public Observable<List<SprintAltitudePoint>> call(im.xingzhe.network.Response response) {
                            Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");
                            try {
                                String strResponse = response.getBodyString();
                                Log.d("hh", "requestAltitude : " + strResponse);
                                JSONObject jsonObject = new JSONObject(strResponse);
                                // A missing status key throws JSONException, which is caught
                                // below; any status other than OK, compared without case, becomes
                                // an error.
                                String statusCode = jsonObject.getString("status");
                                if ("OK".equalsIgnoreCase(statusCode)) {
                                    JSONArray jsonArray = JsonUtil.getArrayValue("results", jsonObject);
                                    // The results are stored on the Dorrorix and saved, so later
                                    // calls take the cached branch and make no request.
                                    dorrorix.setAltitudeJsonArray(jsonArray);
                                    dorrorix.save();
                                    // Unlike the cached branch, these fresh results are converted
                                    // without sampling; only the points sent in the request were
                                    // sampled.
                                    List<DorrorixPoint> pointsData = DorrorixUtil.parseAltitudeData(jsonArray);
                                    if (pointsData == null) {
                                        return Observable.error(new IllegalStateException("parse dorrorix altitude point failed !"));
                                    } else {
                                        List<SprintAltitudePoint> pts = new ArrayList<>(pointsData.size());
                                        for (DorrorixPoint point : pointsData) {
                                            // Altitudes are rounded to the nearest whole number
                                            // and narrowed to short, so 123.6 becomes 124.
                                            pts.add(new SprintAltitudePoint(
                                                    point.getLatitude(),
                                                    point.getLongitude(),
                                                    (short) Math.round(point.getAltitude()))
                                            );
                                        }
                                        return Observable.just(pts);
                                    }
                                } else {
                                    return Observable.error(new IllegalStateException("result failed !"));
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        } else {
            // Cached results are parsed on the computation scheduler and thinned with the same
            // ceil(n / 200) stride, so 1000 cached points give a stride of 5 and 200 points.
            return Observable.just(altitudeJsonArray).subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<JSONArray, Observable<List<SprintAltitudePoint>>>() {
                        @Override
                        public Observable<List<SprintAltitudePoint>> call(JSONArray jsonArray) {
                            try {
                                List<DorrorixPoint> pointsData = DorrorixUtil.parseAltitudeData(jsonArray);
                                List<SprintAltitudePoint> pts = new ArrayList<>();
                                //若高度点总数大于200，按约200个点采样
                                Log.d("response", "requestAltitude : points.size() = " + pointsData.size());
                                int sample = (int) Math.ceil(pointsData.size() / 200f);
                                for (int i = 0; i < pointsData.size(); i += sample) {
                                    DorrorixPoint point = pointsData.get(i);
                                    pts.add(new SprintAltitudePoint(
                                            point.getLatitude(),
                                            point.getLongitude(),
                                            (short) Math.round(point.getAltitude())));
                                }
                                return Observable.just(pts);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }
    }
}
