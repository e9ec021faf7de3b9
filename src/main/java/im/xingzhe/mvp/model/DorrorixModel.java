/*
 * Fetches route files and altitude data for a Dorrorix as RxJava streams. downloadDorrorix runs
 * the file request on the io scheduler and parses the body into the passed Dorrorix, choosing the
 * parser by the request URL's extension. It then broadcasts completion and emits that same object.
 * getDorrorixPoint parses an altitude JSONArray already held on the Dorrorix on the computation
 * scheduler. Without one, it loads the stored points, requests elevations for their coordinates,
 * saves the returned "results" array onto the Dorrorix and parses it, so later calls for that
 * saved object skip the network.
 */
package im.xingzhe.mvp.model;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DorrorixHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.service.api.DorrorixService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads route files and loads per-point altitudes, caching the altitude array on the Dorrorix.
 */
public class DorrorixModel implements DorrorixService{

    /**
     * The downloaded file is parsed into dorrorixToDownload itself, and that same object is emitted.
     */
    @Override
    public Observable<Dorrorix> downloadDorrorix(final Dorrorix dorrorixToDownload) {
        // The call is built at method entry on the caller's thread, while subscribeOn(io) moves
        // the subscription, and so the NetOnSubscribe request, off it.
        Call call = BiciHttpClient.downloadDorrorix2(dorrorixToDownload.getServerType(), dorrorixToDownload.getServerId(), dorrorixToDownload.getUuid());
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<im.xingzhe.network.Response, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(im.xingzhe.network.Response response) {
                        // The parser is chosen from the final request URL, not from any field of
                        // the Dorrorix.
                        String requestUrl = response.getRequest().url().toString();

                        try {
                            String myResult = response.getBodyString();
                            // Lower-casing with Locale.ROOT makes the match case-insensitive
                            // whatever the device locale, so ".../r.JSONTEST" becomes
                            // ".../r.jsontest" and takes the JSON branch.
                            if (requestUrl.toLowerCase(Locale.ROOT).endsWith(".gpx") || requestUrl.toLowerCase(Locale.ROOT).endsWith(".gpxtest")) {
                                // The GPX branch and the fallback branch make the same call, so
                                // any URL not ending in .json or .jsontest is parsed as GPX.
                                DorrorixHelper.parseGpxFile(myResult, dorrorixToDownload);
                            } else if (requestUrl.toLowerCase(Locale.ROOT).endsWith(".json") || requestUrl.toLowerCase(Locale.ROOT).endsWith(".jsontest")) {
                                // The Dorrorix is both the target of the parsed data and the
                                // source of the source type passed alongside it.
                                DorrorixHelper.parseDirection(myResult, null, dorrorixToDownload, dorrorixToDownload.getSourceType());
                            } else {
                                DorrorixHelper.parseGpxFile(myResult, dorrorixToDownload);
                            }

                            //发广播，通知路书下载完成
                            Intent intent = new Intent("im.xingzhe.com.downDorrorix");
                            // Restricting the Intent to this app's package keeps the broadcast
                            // from being delivered to other apps.
                            intent.setPackage(App.getContext().getPackageName());
                            App.getContext().sendBroadcast(intent);

                            // The emitted object is the caller's own Dorrorix, now holding the
                            // parsed data, not a copy.
                            return Observable.just(dorrorixToDownload);
                        } catch (IOException | JSONException e) {
                            // A parse or read failure ends the stream with onError, and because
                            // the broadcast comes after parsing, no completion broadcast is sent
                            // then.
                            return Observable.error(e);
                        }
                    }
                })
                ;
    }

    @Override
    public Observable<List<DorrorixPoint>> getDorrorixPoint(Dorrorix dorrorix) {
        // A null array means no altitudes are cached yet and they must be fetched; any non-null
        // array is used as it is.
        JSONArray altitudeJsonArray = dorrorix.getAltitudeJsonArray();

        if (altitudeJsonArray == null) {
            return Observable.just(dorrorix)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Dorrorix, Observable<im.xingzhe.network.Response>>() {

                        @Override
                        public Observable<im.xingzhe.network.Response> call(Dorrorix dorrorix) {

                            List<LatLng> latLngs;
                            // Points are read back from the database by the Dorrorix id, and their
                            // list order sets the order of coordinates sent for elevations.
                            List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                            latLngs = new ArrayList<>(dorrorixPoints.size());
                            for (int i = 0; i < dorrorixPoints.size(); i++) {
                                DorrorixPoint mPoint = dorrorixPoints.get(i);
                                LatLng latLng = mPoint.getLatLng();
                                latLngs.add(latLng);
                            }
                            // An empty point list gives an empty coordinate list, and the
                            // elevation request is still built from it.
                            Call call = BiciHttpClient.requestElevations(latLngs);
                            // The Dorrorix travels in the Response params under "dorrorix" so the next
                            // step can save the result onto it.
                            return Observable.create(new NetOnSubscribe.Builder(call)
                                    .append("dorrorix", dorrorix)
                                    .build());
                        }
                    })
                    .flatMap(new Func1<im.xingzhe.network.Response, Observable<List<DorrorixPoint>>>() {
                        @Override
                        public Observable<List<DorrorixPoint>> call(im.xingzhe.network.Response response) {

                            Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");

                            String result = null;
                            try {
                                result = response.getBodyString();
                                // Logs the raw elevation response body at debug level.
                                AppLog.d("hh", "requestAltitude : " + result);

                                JSONObject object = new JSONObject(result);
                                // getString throws JSONException when "status" is absent, which
                                // lands in the catch below and becomes onError.
                                String status = object.getString("status");
                                // Only a status equal to "OK" in any letter case is treated as
                                // success; any other value emits IllegalStateException and caches
                                // nothing.
                                if ("OK".equalsIgnoreCase(status)) {

                                    JSONArray array = JsonValueUtils.getArrayValue("results", object);
                                    // Saving the array before parsing makes the next call for this
                                    // dorrorix take the cached branch.
                                    dorrorix.setAltitudeJsonArray(array);
                                    dorrorix.save();

                                    List<DorrorixPoint> points = DorrorixHelper.parseAltitudeData(array);
                                    return Observable.just(points);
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
            // This branch does no IO, only parsing, so it runs on the computation scheduler
            // instead of io.
            return Observable.just(altitudeJsonArray)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<JSONArray, Observable<List<DorrorixPoint>>>() {
                        @Override
                        public Observable<List<DorrorixPoint>> call(JSONArray altitudeJsonArray) {
                            try {
                                List<DorrorixPoint> dorrorixPoints = DorrorixHelper.parseAltitudeData(altitudeJsonArray);
                                return Observable.just(dorrorixPoints);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }
    }
}
