/*
 * Produces navigation Route objects for a dorrorix and turns them into a binary SprintRoute file.
 * getRoute chooses among three sources. The first is a direction file already cached under
 * "dorrorix/direction/", which parseRoute reads. The second applies when the file name ends in
 * ".gpx": the route is rebuilt from stored DorrorixPoints with PolyAnalyzer. Otherwise the route
 * is downloaded, handed to DorrorixUtil, and then read back through parseRoute. The files under
 * "dorrorix/direction/" are the state shared between the download step and parseRoute.
 * convertAndSaveRoute joins the route's steps with altitude points from getDorrorixPoint and
 * writes "<serverId>.ro" under "dorrorix/direction/sprint/". compressionRoute hands a route to
 * PolyAnalyzer.compressRoute.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.mvp.model.i.ISprintNavModel;
import im.xingzhe.nav.BaiduNavConvert;
import im.xingzhe.nav.NavDirectionHelper;
import im.xingzhe.nav.PolyAnalyzer;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.nav.sprint.SprintAltitudePoint;
import im.xingzhe.nav.sprint.SprintRoute;
import im.xingzhe.nav.sprint.SprintRouteStep;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.Response;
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

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SprintNavModelImpl implements ISprintNavModel {

    @Override
    public Observable<Route> getRoute(final Dorrorix dorrorix, final int countLimit) {
        String dorrorixFileName = dorrorix.getUuid();
        // The extension depends on the source type. For uuid "abc", source type 0 checks "abc.xz"
        // and source type 3 checks "abc.bd". Any other type checks the bare "abc".
        if (dorrorix.getSourceType() == 0) {
            dorrorixFileName += ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            dorrorixFileName += ".bd";
        }
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/")
                + dorrorixFileName;
        // This existence check only chooses the branch. parseRoute then tries ".xz" first and
        // ".bd" second, whichever extension matched here.
        if (new File(filePath).exists()) {
            // 路书转向信息存在
            return Observable.just(dorrorix.getUuid())
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<String, Observable<Route>>() {
                        @Override
                        public Observable<Route> call(String uuid) {
                            try {
                                // parseRoute returns null when no file or no route is found, and
                                // that null is emitted as the route. A JSON or IO failure becomes
                                // an error on the stream.
                                Route route = parseRoute(uuid);
                                return Observable.just(route);
                            } catch (JSONException | IOException e) {
                                return Observable.error(e);
                            }
                        }
                    });
        } else {
            String fileName = dorrorix.getFileName();
            // A local GPX dorrorix is rebuilt from its stored points. The download below is reached
            // only when the file name is empty or doesn't end in ".gpx".
            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".gpx")) {
                // 分析gpx文件，获取轨迹

                return Observable.just(fileName)
                        .subscribeOn(Schedulers.computation())
                        .flatMap(new Func1<String, Observable<Route>>() {
                            @Override
                            public Observable<Route> call(String s) {
                                // The route comes from the points saved in the database for this
                                // dorrorix id, not from the file name passed in.
                                List<DorrorixPoint> pointList = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                                if (pointList != null && !pointList.isEmpty()) {
                                    List<LatLng> points = new ArrayList<>(pointList.size());
                                    for (DorrorixPoint point : pointList) {
                                        points.add(point.getLatLng());
                                    }
                                    PolyAnalyzer analyzer = new PolyAnalyzer();
                                    // countLimit is passed straight to PolyAnalyzer.analyse.
                                    Route route = analyzer.analyse(points, countLimit);

                                    return Observable.just(route);
                                }

                                // A null or empty point list ends the stream with an error instead
                                // of emitting an empty route.
                                return Observable.error(new IllegalStateException("No dorrorix point found !"));
                            }
                        });
            }

            // The request is keyed by server type, server id and uuid.
            Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
            // The dorrorix is attached to the request under "dorrorix" so the next step can read
            // it back from the Response.
            return Observable.create(new NetOnSubscribe.Builder(call)
                    .append("dorrorix", dorrorix)
                    .build())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Response, Observable<Route>>() {
                        @Override
                        public Observable<Route> call(Response response) {
                            // This reads the dorrorix attached to the request by append, not the
                            // outer parameter.
                            Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");
                            try {
                                String bodyString = response.getBodyString();
                                String url = response.getRequest().url().toString();
                                // The parser is chosen by the lowercased request URL. ".gpx" and
                                // ".gpxtest" get GPX parsing. ".json" and ".jsontest" get
                                // direction parsing, so ".../route.JSON" also goes this way. Any
                                // other suffix falls back to GPX parsing.
                                if (url.toLowerCase().endsWith(".gpx") || url.toLowerCase().endsWith(".gpxtest")) {
                                    // 线路数据
                                    DorrorixUtil.parseGpxFile(bodyString, dorrorix);
                                } else if (url.toLowerCase().endsWith(".json") || url.toLowerCase().endsWith(".jsontest")) {
                                    // 下载的是转向数据
                                    DorrorixUtil.parseDirection(bodyString, null, dorrorix, dorrorix.getSourceType());
                                } else {
                                    // 线路数据
                                    DorrorixUtil.parseGpxFile(bodyString, dorrorix);
                                }

                                // The response body is never turned into a Route directly. The
                                // route comes from parseRoute reading the direction files, so the
                                // result is null when neither the ".xz" nor the ".bd" file exists
                                // afterwards.
                                return Observable.just(parseRoute(dorrorix.getUuid()));
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }
    }

    @Override
    public Observable<String> convertAndSaveRoute(final Route route, final Dorrorix dorrorix) {

        return getDorrorixPoint(dorrorix)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<SprintAltitudePoint>, Observable<SprintRoute>>() {
                    @Override
                    public Observable<SprintRoute> call(List<SprintAltitudePoint> altitudePoints) {
                        // The SprintRoute is keyed by the dorrorix server id, which also names the
                        // output file.
                        SprintRoute sprint = new SprintRoute(dorrorix.getServerId(), 1);

                        // With no steps, setStepList is never called, and the route is written
                        // with altitude points only.
                        List<RouteStep> stepList = route.getAllSteps();
                        if (stepList != null && !stepList.isEmpty()) {
                            List<SprintRouteStep> sprintRouteSteps = new ArrayList<>(stepList.size());
                            for (int i = 0; i < stepList.size(); i++) {
                                RouteStep step = stepList.get(i);
                                // Each step's start and end are passed through
                                // CoordinateTransform.common2Earth before they are stored.
                                LatLng start = CoordinateTransform.common2Earth(step.getStartLoc().toLatLng());
                                LatLng end = CoordinateTransform.common2Earth(step.getEndLoc().toLatLng());
                                int maneuverType = Route.parseManeuverType(step.getManeuver());
                                // For any step after the first whose maneuver parses to 0,
                                // NavDirectionHelper.calDirection recomputes it from the previous
                                // step and the maneuver is parsed again. The first step keeps
                                // whatever it parsed to.
                                if (i > 0 && maneuverType == 0) {
                                    NavDirectionHelper.calDirection(stepList.get(i - 1), step);
                                    maneuverType = Route.parseManeuverType(step.getManeuver());
                                }
                                SprintRouteStep sprintRouteStep = new SprintRouteStep(start, end,
                                        step.getDistance().getValue(), maneuverType, step.getPolyPath());
                                sprintRouteSteps.add(sprintRouteStep);
                            }

                            sprint.setStepList(sprintRouteSteps);
                        }

                        sprint.setAltitudePoints(altitudePoints);
                        return Observable.just(sprint);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SprintRoute, Observable<String>>() {
                    @Override
                    public Observable<String> call(SprintRoute sprint) {
                        DataOutputStream dos = null;
                        try {
                            // For server id 42 the path is ".../dorrorix/direction/sprint/42.ro".
                            String sprintRoutePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/sprint/")
                                    + dorrorix.getServerId() + ".ro";
                            File sprintRouteFile = new File(sprintRoutePath);
                            // A missing file is created first, and a failed create ends the stream
                            // with IllegalAccessException. An existing file is truncated by
                            // FileOutputStream, because it is opened without append.
                            if (!sprintRouteFile.exists()) {
                                if (!sprintRouteFile.createNewFile()) {
                                    return Observable.error(new IllegalAccessException("create file failed !"));
                                }
                            }
                            dos = new DataOutputStream(new FileOutputStream(sprintRoutePath));
                            // SprintRoute.write defines the byte layout. flush pushes the buffered
                            // bytes out before the path is emitted.
                            sprint.write(dos);
                            dos.flush();
                            return Observable.just(sprintRoutePath);
                        } catch (IOException e) {
                            return Observable.error(e);
                        } finally {
                            // The path is chosen before this block runs, so a failure in close is
                            // only printed and does not change the emitted result.
                            if (dos != null) {
                                try {
                                    dos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Tries "<uuid>.xz" first. That file is gunzipped through FileUtils.decryptGZIP and parsed
     * with fastjson, and the first entry of its "routes" array is returned. If the ".xz" file
     * exists but "routes" is empty, null is returned without looking at ".bd".
     */
    private Route parseRoute(String uuid) throws JSONException, IOException {
        String dorrorixFileName = uuid;
        dorrorixFileName += ".xz";
        String routeFilePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/")
                + dorrorixFileName;
        File routeFile = new File(routeFilePath);
        if (routeFile.exists()) {
            // 转向信息为行者返回的信息
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // try-with-resources closes the input stream. The file is copied in 4096-byte chunks
            // until read returns -1.
            try (FileInputStream fis = new FileInputStream(routeFile)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
            bos.flush();
            String routeString = FileUtils.decryptGZIP(bos.toByteArray());
            bos.close();

            JSONObject jsonObject = JSON.parseObject(routeString);

            // Only the first route of the "routes" array is kept.
            List<Route> routeList = JSONObject.parseArray(jsonObject.getString("routes"), Route.class);

            if (routeList != null && !routeList.isEmpty()) {
                return routeList.get(0);
            } else {
                return null;
            }
        } else {
            // 转向信息为百度返回的信息
            dorrorixFileName = uuid + ".bd";
            routeFilePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/")
                    + dorrorixFileName;
            routeFile = new File(routeFilePath);
            if (routeFile.exists()) {
                // Reads the ".bd" file the same way, but parses it with org.json and converts it
                // through BaiduNavConvert.parseRoute.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (FileInputStream fis = new FileInputStream(routeFile)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
                bos.flush();
                String routeString = FileUtils.decryptGZIP(bos.toByteArray());
                bos.close();

                org.json.JSONObject baiduResult = new org.json.JSONObject(routeString);
                return BaiduNavConvert.parseRoute(baiduResult);
            }
        }

        // Reached only when neither direction file exists.
        return null;
    }

    @Override
    public Observable<Route> compressionRoute(Route item, final int stepLimit, final int countLimit) {
        return Observable.just(item)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Route, Route>() {
                    @Override
                    public Route call(Route route) {
                        PolyAnalyzer analyzer = new PolyAnalyzer();
                        return analyzer.compressRoute(route, stepLimit, countLimit);
                    }
                });
    }

    /**
     * Altitude comes from the JSON cached on the dorrorix when present. Otherwise it comes from an
     * elevation request whose result is saved back to the dorrorix, so later calls skip the network.
     */
    private Observable<List<SprintAltitudePoint>> getDorrorixPoint(Dorrorix dorrorix) {
        final JSONArray altitudeJson = dorrorix.getAltitudeJsonArray();
        Observable<List<SprintAltitudePoint>> observable;
        // A null cached array means altitude has never been stored, so the network branch is used.
        if (altitudeJson == null) {
            return Observable.just(dorrorix)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Dorrorix, Observable<Response>>() {
                        @Override
                        public Observable<Response> call(Dorrorix dorrorix) {
                            List<DorrorixPoint> pointList = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                            List<LatLng> points = new ArrayList<>();
                            Log.d("response", "requestAltitude : points.size() = " + pointList.size());
                            // 采样间隔，最多取约200个点
                            int N = (int) Math.ceil(((float)pointList.size()) / 200);
                            for (int i = 0; i < pointList.size(); i += N) {
                                DorrorixPoint point = pointList.get(i);
                                points.add(point.getLatLng());
                            }
                            Call call = BiciHttpClient.requestElevations(points);
                            // The dorrorix is attached under "dorrorix", so the next step reads it
                            // from the Response.
                            return Observable.create(new NetOnSubscribe.Builder(call)
                                            .append("dorrorix", dorrorix)
                                            .build());
                        }
                    })
                    .flatMap(new Func1<Response, Observable<List<SprintAltitudePoint>>>() {
                        @Override
                        public Observable<List<SprintAltitudePoint>> call(Response response) {
                            Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");
                            try {
                                String responseString = response.getBodyString();
                                Log.d("hh", "requestAltitude : " + responseString);
                                org.json.JSONObject resultObject = new org.json.JSONObject(responseString);
                                // getString throws JSONException when "status" is missing, and the
                                // catch below turns that into an error.
                                String status = resultObject.getString("status");
                                // Only status "OK", in any letter case, is cached. Anything else
                                // fails the stream and leaves the dorrorix unchanged.
                                if ("OK".equalsIgnoreCase(status)) {
                                    // The results are saved before they are parsed, so a later
                                    // parse failure still leaves the cached array in place for the
                                    // next call.
                                    JSONArray results = JsonUtil.getArrayValue("results", resultObject);
                                    // 保存到数据库
                                    dorrorix.setAltitudeJsonArray(results);
                                    dorrorix.save();

                                    List<DorrorixPoint> pointList = DorrorixUtil.parseAltitudeData(results);
                                    if (pointList != null) {
                                        List<SprintAltitudePoint> sprintAltitudePointList = new ArrayList<>(pointList.size());
                                        for (DorrorixPoint point : pointList) {
                                            // The altitude is rounded and cast to short. For
                                            // example, 123.6 becomes 124. Values outside
                                            // −32768..32767 wrap, because the cast keeps only the
                                            // low 16 bits.
                                            SprintAltitudePoint altitudePoint = new SprintAltitudePoint(
                                                    point.getLatitude(),
                                                    point.getLongitude(),
                                                    (short) Math.round(point.getAltitude())
                                            );

                                            sprintAltitudePointList.add(altitudePoint);
                                        }
                                        return Observable.just(sprintAltitudePointList);
                                    }

                                    // Reached when parseAltitudeData returns null.
                                    return Observable.error(new IllegalStateException("parse dorrorix altitude point failed !"));
                                }

                                return Observable.error(new IllegalStateException("result failed !"));
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        } else {
            // The cached array is resampled with the same stride as the request path. The network
            // results are not resampled here, because their points were already sampled before the
            // request.
            observable = Observable.just(altitudeJson)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<JSONArray, Observable<List<SprintAltitudePoint>>>() {
                        @Override
                        public Observable<List<SprintAltitudePoint>> call(JSONArray jsonArray) {
                            try {
                                List<DorrorixPoint> pointList = DorrorixUtil.parseAltitudeData(jsonArray);
                                List<SprintAltitudePoint> sprintAltitudePointList = new ArrayList<>();
                                Log.d("response", "requestAltitude : points.size() = " + pointList.size());
                                int N = (int) Math.ceil(((float)pointList.size()) / 200);
                                for (int i = 0; i < pointList.size(); i += N) {
                                    DorrorixPoint point = pointList.get(i);
                                    SprintAltitudePoint altitudePoint = new SprintAltitudePoint(
                                            point.getLatitude(),
                                            point.getLongitude(),
                                            (short) Math.round(point.getAltitude())
                                    );

                                    sprintAltitudePointList.add(altitudePoint);
                                }

                                return Observable.just(sprintAltitudePointList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }

        // Only the cached branch assigns observable. The network branch returns directly above.
        return observable;
    }
}
