/*
 * Supplies elevation data and downloaded content for a Dorrorix as RxJava observables.
 * getDorrorixPoint checks the altitude cache on the Dorrorix when it is called. If the cache is
 * present, it only parses it on the computation scheduler. Otherwise it gathers the stored points,
 * requests their elevations on the io scheduler, then caches, saves and parses the reply.
 * downloadDorrorix builds its Call as soon as it is called, fetches the file, and picks a parser
 * from the request URL's ending. That parser fills the passed Dorrorix in place, and a broadcast
 * then announces the download.
 */
package im.xingzhe.mvp.model;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.mvp.model.i.IDorrorixModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DorrorixModelImpl implements IDorrorixModel {
    @Override
    public Observable<List<DorrorixPoint>> getDorrorixPoint(Dorrorix dorrorix) {
        // Altitudes are cached on the Dorrorix as a JSON array. Only when that is absent are they
        // requested from the elevation service and saved, so later calls parse the cache without
        // network.
        JSONArray altitudes = dorrorix.getAltitudeJsonArray();
        if (altitudes == null) {
            return Observable.just(dorrorix)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Dorrorix, Observable<Response>>() {
                        @Override
                        public Observable<Response> call(Dorrorix dorrorix) {
                            // The elevation request uses the stored points in their stored order.
                            // A Dorrorix with no points sends an empty list.
                            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                            List<LatLng> latLngs = new ArrayList<LatLng>(points.size());
                            for (int i = 0; i < points.size(); ++i) {
                                latLngs.add(points.get(i).getLatLng());
                            }

                            Call call = BiciHttpClient.requestElevations(latLngs);
                            // The Dorrorix is attached to the call so the next step can read it back
                            // from the Response.
                            return Observable.create(new NetOnSubscribe.Builder(call)
                                    .append("dorrorix", dorrorix)
                                    .build());
                        }
                    })
                    .flatMap(new Func1<Response, Observable<List<DorrorixPoint>>>() {
                        @Override
                        public Observable<List<DorrorixPoint>> call(Response rsp) {
                            // The cast relies on the previous step having attached a Dorrorix
                            // under the key "dorrorix"; it is the same instance that was sent.
                            Dorrorix dorrorix = (Dorrorix) rsp.getParam("dorrorix");
                            try {
                                String body = rsp.getBodyString();
                                Log.d("hh", "requestAltitude : " + body);
                                JSONObject responseJSON = new JSONObject(body);
                                String status = responseJSON.getString("status");
                                // Any status other than OK, compared without case, ends the stream
                                // with an IllegalStateException and leaves the cache unset, so the
                                // next call requests again.
                                if ("OK".equalsIgnoreCase(status)) {
                                    JSONArray altitudes = JsonUtil.getArrayValue("results", responseJSON);
                                    dorrorix.setAltitudeJsonArray(altitudes);
                                    // The array is saved before it is parsed, so a reply that then
                                    // fails to parse is still kept on the Dorrorix.
                                    dorrorix.save();
                                    return Observable.just(DorrorixUtil.parseAltitudeData(altitudes));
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
            // Cached path: no network is used, only parsing.
            return Observable.just(altitudes)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<JSONArray, Observable<List<DorrorixPoint>>>() {
                        @Override
                        public Observable<List<DorrorixPoint>> call(JSONArray altitudes) {
                            try {
                                return Observable.just(DorrorixUtil.parseAltitudeData(altitudes));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        }
    }

    @Override
    public Observable<Dorrorix> downloadDorrorix(final Dorrorix dorrorix) {
        // The Call is created at once from the server type, server id and uuid, before anyone
        // subscribes.
        final Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
        return Observable.create(new NetOnSubscribe.Builder(call).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(Response rsp) {
                        String url = rsp.getRequest().url().toString();
                        try {
                            String body = rsp.getBodyString();
                            // The format follows the lower-cased URL ending: .gpx or .gpxtest
                            // parse as GPX, .json or .jsontest as a direction reply, and any other
                            // ending also falls back to GPX. For example ".../a.JSON" lowers to
                            // ".../a.json" and takes the JSON branch.
                            if (url.toLowerCase().endsWith(".gpx") || url.toLowerCase().endsWith(".gpxtest")) {
                                DorrorixUtil.parseGpxFile(body, dorrorix);
                            } else if (url.toLowerCase().endsWith(".json") || url.toLowerCase().endsWith(".jsontest")) {
                                // The second argument is null, and the source type is read from
                                // the same Dorrorix that receives the result.
                                DorrorixUtil.parseDirection(body, null, dorrorix, dorrorix.getSourceType());
                            } else {
                                DorrorixUtil.parseGpxFile(body, dorrorix);
                            }

                            // The broadcast is sent only after parsing succeeded; a parse failure
                            // skips it and emits the error instead.
                            App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                            // The emitted object is the caller's own Dorrorix, now filled by the
                            // parser.
                            return Observable.just(dorrorix);
                        } catch (IOException | JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }
}
