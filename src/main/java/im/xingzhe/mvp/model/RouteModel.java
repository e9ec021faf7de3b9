/*
 * Turns a stored Dorrorix into a Route, and a Route into a binary sprint file. getRoute picks one
 * of three sources. The first is a cached direction file under dorrorix/direction/. The second is
 * the database points of a GPX dorrorix, run through PolyAnalyzer. The third is a download that
 * DorrorixHelper parses, after which the route is read back through readCachedRoute.
 * convertAndSaveRoute first gets altitude points from fetchAltitudePoints, which keeps elevation
 * results on the dorrorix, then builds a SprintRoute and writes it to "<serverId>.ro" under
 * dorrorix/direction/sprint/.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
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
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DorrorixHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.service.api.RouteService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads, compresses and exports a Dorrorix route. Each method returns an Observable whose file,
 * database and network work runs off the calling thread.
 */
public class RouteModel implements RouteService {

    /**
     * Runs PolyAnalyzer.compressRoute on the computation scheduler with minDistance and
     * maxInterval passed unchanged; the route is captured when this method is called, not when the
     * Observable is subscribed.
     */
    @Override
    public Observable<Route> compressionRoute(Route route, final int minDistance, final int maxInterval) {
        return Observable.just(route)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Route, Route>() {
                    @Override
                    public Route call(Route route) {
                        PolyAnalyzer analyzer = new PolyAnalyzer();
                        return analyzer.compressRoute(route, minDistance, maxInterval);
                    }
                });
    }

    /**
     * The branch is chosen synchronously, by checking the file system and the file name on the
     * calling thread; only the loading work that follows runs on a scheduler.
     */
    @Override
    public Observable<Route> getRoute(final Dorrorix dorrorix, final int compressionDistance) {
        // Source type 0 is looked up as "<uuid>.xz" and type 3 as "<uuid>.bd"; any other source
        // type tests the bare uuid.
        String uuid = dorrorix.getUuid();
        if (dorrorix.getSourceType() == 0) {
            uuid += ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            uuid += ".bd";
        }
        String filePath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + uuid;
        File file = new File(filePath);
        if (file.exists()) {
            // The plain uuid is passed on because readCachedRoute adds the extension itself and
            // tries ".xz" before ".bd".
            return Observable.just(dorrorix.getUuid())
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<String, Observable<Route>>() {
                        @Override
                        public Observable<Route> call(String uuid) {
                            try {
                                // readCachedRoute returns null when the .xz file holds no routes,
                                // so this branch can emit a null Route rather than an error.
                                return Observable.just(readCachedRoute(uuid));
                            } catch (JSONException | IOException e) {
                                return Observable.error(e);
                            }
                        }
                    });

        } else {
            // Holds the dorrorix file name; only a non-empty name ending in ".gpx"
            // (case-sensitive) takes the local database path, and everything else is downloaded.
            final String extension = dorrorix.getFileName();
            if (!TextUtils.isEmpty(extension) && extension.endsWith(".gpx")) {
                return Observable.just(extension)
                        .subscribeOn(Schedulers.computation())
                        .flatMap(new Func1<String, Observable<Route>>() {
                            @Override
                            public Observable<Route> call(String gpx) {
                                // Points are loaded from the database by dorrorix id, so this path
                                // needs them stored beforehand; a null or empty result ends the
                                // stream with an IllegalStateException.
                                List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                                if (points == null || points.isEmpty()) {
                                    return Observable.error(new IllegalStateException("No dorrorix point found !"));
                                }

                                List<LatLng> path = new ArrayList<>(points.size());
                                for (DorrorixPoint point : points) {
                                    path.add(point.getLatLng());
                                }

                                // compressionDistance is passed as-is to PolyAnalyzer.analyse,
                                // which builds the Route from the ordered point list.
                                Route route = new PolyAnalyzer().analyse(path, compressionDistance);
                                return Observable.just(route);
                            }
                        });
            } else {
                // The download is identified by server type, server id and uuid, and runs on the
                // io scheduler.
                Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
                // The dorrorix travels with the response so the parse step can read it back with
                // getParam.
                return Observable.create(new NetOnSubscribe.Builder(call)
                        .append("dorrorix", dorrorix)
                        .build())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Response, Observable<Route>>() {
                            @Override
                            public Observable<Route> call(Response response) {
                                // Reads back the dorrorix attached to the response by the builder
                                // above; it is the same object the method received.
                                Dorrorix dorrorix = (Dorrorix ) response.getParam("dorrorix");
                                try {
                                    String result = response.getBodyString();
                                    String url = response.getRequest().url().toString();
                                    // The request URL, lower-cased with Locale.ROOT, picks the
                                    // parser. Endings ".gpx" and ".gpxtest" parse as GPX, ".json"
                                    // and ".jsontest" parse as a direction JSON using the dorrorix
                                    // source type, and any other ending falls back to GPX.
                                    // Example: a URL ending "route.JSON" becomes "route.json" and
                                    // goes to parseDirection.
                                    if (url.toLowerCase(Locale.ROOT).endsWith(".gpx") || url.toLowerCase(Locale.ROOT).endsWith(".gpxtest")) {
                                        DorrorixHelper.parseGpxFile(result, dorrorix);
                                    } else if (url.toLowerCase(Locale.ROOT).endsWith(".json") || url.toLowerCase(Locale.ROOT).endsWith(".jsontest")) {
                                        DorrorixHelper.parseDirection(result, null, dorrorix, dorrorix.getSourceType());
                                    } else {
                                        DorrorixHelper.parseGpxFile(result, dorrorix);
                                    }

                                    // The route is not taken from the parse call but read from the
                                    // cache directory by uuid, so the result is null if no
                                    // "<uuid>.xz" or "<uuid>.bd" file exists after parsing.
                                    Route route = readCachedRoute(dorrorix.getUuid());
                                    return Observable.just(route);
                                } catch (IOException | JSONException  e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                            }
                        });

            }

        }

    }

    /**
     * Reads "<uuid>.xz" first and tries "<uuid>.bd" only when the .xz file is absent; each is read
     * fully into memory, turned into a string by FileUtils2.decryptGZIP, then parsed. Returns null
     * when neither file exists.
     */
    @Nullable
    private Route readCachedRoute(String uuid) throws JSONException, IOException {
        String filePath = uuid + ".xz";
        String localPath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + filePath;
        File file = new File(localPath);
        if (file.exists()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // Copies the file in 4096-byte chunks until read returns -1; try-with-resources
                // closes the input stream even when a read throws.
                byte[] buffer = new byte[4096];
                int readBytes = inputStream.read(buffer);
                while (readBytes != -1) {
                    outputStream.write(buffer, 0, readBytes);
                    readBytes = inputStream.read(buffer);
                }
            }
            outputStream.flush();
            byte[] data = outputStream.toByteArray();

            String dataString = FileUtils2.decryptGZIP(data);

            outputStream.close();

            // The .xz content is parsed with fastjson: the "routes" array becomes Route objects
            // and only the first is returned, while an empty or missing array gives null.
            com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(dataString);
            String jsonData = dataJson.getString("routes");
            List<Route> routes = JSON.parseArray(jsonData, Route.class);
            if (routes == null || routes.isEmpty()) {
                return null;
            }

            return routes.get(0);
        } else {
            filePath = uuid + ".bd";
            localPath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + filePath;
            file = new File(localPath);
            if (file.exists()) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int readBytes = inputStream.read(buffer);
                    while (readBytes != -1) {
                        outputStream.write(buffer, 0, readBytes);
                        readBytes = inputStream.read(buffer);
                    }
                }
                outputStream.flush();
                byte[] data = outputStream.toByteArray();

                String dataString = FileUtils2.decryptGZIP(data);

                outputStream.close();
                // The .bd content is converted by BaiduNavConvert.parseRoute from an org.json
                // object; a malformed body throws JSONException to the caller.
                return BaiduNavConvert.parseRoute(new JSONObject(dataString));
            } else {
                return null;
            }
        }
    }

    /**
     * Altitude points are fetched first, then combined with the route steps into a SprintRoute,
     * and finally written to disk; the emitted value is the written file's full path.
     */
    @Override
    public Observable<String> convertAndSaveRoute(final Route route, final Dorrorix dorrorix) {
        return fetchAltitudePoints(dorrorix)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<SprintAltitudePoint>, Observable<SprintRoute>>() {
                    @Override
                    public Observable<SprintRoute> call(List<SprintAltitudePoint> altitudePoints) {
                        SprintRoute sprintRoute = new SprintRoute(dorrorix.getServerId(), 1);
                        List<RouteStep> steps = route.getAllSteps();
                        if (steps != null && !steps.isEmpty()) {
                            List<SprintRouteStep> sprintSteps = new ArrayList<>(steps.size());
                            for (int i = 0; i < steps.size(); i ++) {
                                RouteStep step = steps.get(i);
                                // Step endpoints pass through CoordinateTransform.common2Earth
                                // before they are stored in the sprint step.
                                LatLng start = CoordinateTransform.common2Earth(step.getStartLoc().toLatLng());
                                LatLng end = CoordinateTransform.common2Earth(step.getEndLoc().toLatLng());
                                int maneuver = Route.parseManeuverType(step.getManeuver());

                                // no maneuver known: derive it from the previous step
                                if (i > 0 && maneuver == 0) {
                                    RouteStep previousStep = steps.get(i - 1);
                                    // calDirection works on the previous and current step, and the
                                    // maneuver is then parsed again from the step; the first step
                                    // (i == 0) has no predecessor, so it keeps 0.
                                    NavDirectionHelper.calDirection(previousStep, step);

                                    maneuver = Route.parseManeuverType(step.getManeuver());
                                }

                                SprintRouteStep sprintStep = new SprintRouteStep(
                                        start,
                                        end,
                                        step.getDistance().getValue(),
                                        maneuver,
                                        step.getPolyPath()
                                );
                                sprintSteps.add(sprintStep);
                            }
                            // When the route has no steps, no step list is set and the SprintRoute
                            // carries only the server id and the altitude points.
                            sprintRoute.setStepList(sprintSteps);
                        }
                        sprintRoute.setAltitudePoints(altitudePoints);
                        return Observable.just(sprintRoute);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SprintRoute, Observable<String>>() {
                    @Override
                    public Observable<String> call(SprintRoute sprintRoute) {
                        // The file is named by server id, so a later export of a dorrorix with the
                        // same server id replaces the earlier file.
                        String fileName = dorrorix.getServerId() + ".ro";

                        String fullPath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/sprint/") + fileName;

                        DataOutputStream outputStream = null;
                        try {
                            File file = new File(fullPath);
                            // An existing file is opened and truncated by FileOutputStream;
                            // createNewFile is tried only when the file is missing, and a failure
                            // there ends the stream with an IllegalAccessException.
                            if (file.exists() || file.createNewFile()) {
                                outputStream = new DataOutputStream(new FileOutputStream(fullPath));
                            } else {
                                return Observable.error(new IllegalAccessException("create file failed !"));
                            }
                            // SprintRoute.write serialises into the data stream. The finally block
                            // closes the stream after success and after an IOException, and a
                            // failure while closing is only printed.
                            sprintRoute.write(outputStream);
                            outputStream.flush();
                        } catch (IOException e) {
                            return Observable.error(e);
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return Observable.just(fullPath);
                    }
                });
    }

    /**
     * Emits one list or an error. The network branch also saves the results on the dorrorix, so a
     * later call for the same dorrorix takes the cached branch without a request.
     */
    private Observable<List<SprintAltitudePoint>> fetchAltitudePoints(final Dorrorix dorrorix) {
        // Uses the elevation results cached on the dorrorix when present. Otherwise it samples the
        // stored points, requests their elevations, saves the results on the dorrorix and converts
        // them.
        JSONArray altitudeJsonArray = dorrorix.getAltitudeJsonArray();
        if (altitudeJsonArray == null) {
            return Observable.just((dorrorix))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Dorrorix, Observable<Response>>() {
                        @Override
                        public Observable<Response> call(Dorrorix dorrorix) {
                            List<DorrorixPoint> allPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());

                            List<LatLng> requestPoints = new ArrayList<>();

                            AppLog.d("response", "requestAltitude : points.size() = " + allPoints.size());
                            // sample the track down to about 200 points for the elevation request
                            int pageSize = 200;
                            // step = ceil(size / 200). For 450 points the step is 3, so indices 0,
                            // 3, …, 447 send 150 points; for 150 points the step is 1 and all are
                            // sent. With no points the step is 0, but the loop does not run.
                            int step = (int) Math.ceil(allPoints.size() / (float) pageSize);
                            for (int i = 0; i < allPoints.size(); i += step) {
                                DorrorixPoint point = allPoints.get(i);
                                requestPoints.add(point.getLatLng());
                            }

                            Call call = BiciHttpClient.requestElevations(requestPoints);
                            // The dorrorix is attached to the request so the next flatMap can read
                            // it back from the Response.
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
                                String data = response.getBodyString();
                                AppLog.d("hh", "requestAltitude : " + data);
                                JSONObject altitudeJson = new JSONObject(data);
                                String statusString = altitudeJson.getString("status");
                                // Only status "OK", in any letter case, is accepted; any other
                                // status ends with an IllegalStateException and nothing is saved.
                                if ("OK".equalsIgnoreCase(statusString)) {
                                    JSONArray pointsArray = JsonValueUtils.getArrayValue("results", altitudeJson);
                                    // The raw results array is saved on the dorrorix before
                                    // conversion, so it is kept even if parseAltitudeData then
                                    // returns null.
                                    dorrorix.setAltitudeJsonArray(pointsArray);
                                    dorrorix.save();

                                    List<DorrorixPoint> points = DorrorixHelper.parseAltitudeData(pointsArray);
                                    if (points != null) {
                                        List<SprintAltitudePoint> altitudePoints = new ArrayList<>(points.size());
                                        for (DorrorixPoint point : points) {
                                            SprintAltitudePoint altitudePoint = new SprintAltitudePoint(
                                                    point.getLatitude(),
                                                    point.getLongitude(),
                                                    (short) Math.round(point.getAltitude())
                                            );
                                            altitudePoints.add(altitudePoint);
                                        }
                                        return Observable.just(altitudePoints);

                                    } else {
                                        return Observable.error(new IllegalStateException("parse dorrorix altitude point failed !"));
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
            return Observable.just(altitudeJsonArray)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<JSONArray, Observable<List<SprintAltitudePoint>>>() {
                        @Override
                        public Observable<List<SprintAltitudePoint>> call(JSONArray jsonArray) {
                            try {
                                List<DorrorixPoint> points = DorrorixHelper.parseAltitudeData(jsonArray);
                                List<SprintAltitudePoint> sprintPoints = new ArrayList<>();

                                AppLog.d("response", "requestAltitude : points.size() = " + points.size());
                                int pageSize = 200;
                                // Cached results are thinned with the same ceil(size / 200) step
                                // here. The network branch, by contrast, thins the request points
                                // and converts every returned result. Example: 600 cached results
                                // give step 3 and 200 points.
                                int step = (int) Math.ceil(points.size() / (float) pageSize);

                                for (int i = 0; i < points.size(); i += step) {
                                    DorrorixPoint point = points.get(i);
                                    SprintAltitudePoint altitudePoint = new SprintAltitudePoint(
                                            point.getLatitude(),
                                            point.getLongitude(),
                                            (short) Math.round(point.getAltitude())
                                    );
                                    sprintPoints.add(altitudePoint);
                                }

                                return Observable.just(sprintPoints);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }
    }

}
