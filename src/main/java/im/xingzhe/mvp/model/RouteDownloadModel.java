/*
 * Downloads a route's details from the server and, unless its key points are already stored,
 * fetches its track file and parses it into the Dorrorix. It also downloads a segment with its
 * best result, reusing the stored track points of the segment's workout or else fetching, decoding
 * and storing them. Both methods chain two network steps on the io scheduler. The first step
 * either ends early with an empty response from AbsResponse.Builder or starts a second request
 * through NetOnSubscribe.Builder, and the values appended to either builder are read back with
 * getParam. The empty-response check in the second step is what tells the two paths apart.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.network.AbsResponse;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DorrorixHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.service.api.SegmentRouteService;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteDownloadModel implements SegmentRouteService {
    @Override
    public Observable<Dorrorix> downloadDorrorix(long dorrorixId) {
        // The route info is requested by server id, and the same id is later used to check for
        // stored key points and to fetch the track file.
        Call call = BiciHttpClient.requestDorrorixInfo(dorrorixId, 4);
        // dorrorix_id travels with the Response so the next step can read it.
        return Observable.create(new NetOnSubscribe.Builder(call).append("dorrorix_id", dorrorixId).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(Response response) {
                        try {
                            JSONObject json = new JSONObject(response.getBodyString());
                            // The id is read back from the params appended to the builder rather
                            // than captured. It is the server id, so the key-point check below is
                            // keyed by it.
                            long serverId = (Long) response.getParam("dorrorix_id");
                            // A null parse result ends the stream with an error, so neither step
                            // downstream has to handle a missing dorrorix.
                            Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(json, true);
                            if (dorrorix == null) {
                                return Observable.error(new IllegalStateException("dorrorix parse error"));
                            }

                            // Any positive count skips the second download, and the dorrorix
                            // emitted then carries only the fields parsed from the info response.
                            long countById = DorrorixPoint.getCountById(serverId);
                            if (countById > 0) {
                                // 已有关键点则认为是已经下载了
                                return Observable.just(new AbsResponse.Builder().append("dorrorix", dorrorix).buildEmpty());
                            } else {
                                // The parsed dorrorix travels with the second request so the next
                                // step can fill it in.
                                Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), serverId, dorrorix.getUuid());
                                return Observable.create(new NetOnSubscribe.Builder(call).append("dorrorix", dorrorix).build());
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                })
                .flatMap(new Func1<Response, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(Response response) {
                        // Both paths put the dorrorix under the same "dorrorix" key, so this read
                        // works for an empty response and for a downloaded file alike.
                        Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");
                        // An empty response means the download was skipped, so the dorrorix is
                        // emitted as parsed.
                        if (response instanceof AbsResponse.EmptyResponse) {
                            return Observable.just(dorrorix);
                        }
                        try {
                            String body = response.getBodyString();
                            String url = response.getRequest().url().toString();

                            // The format is chosen from the URL of the request, lower-cased with
                            // Locale.ROOT. ".gpx" or ".gpxtest" is parsed as GPX, and ".json" or
                            // ".jsontest" as a direction.
                            if (url.toLowerCase(Locale.ROOT).endsWith(".gpx") || url.toLowerCase(Locale.ROOT).endsWith(".gpxtest")) {
                                DorrorixHelper.parseGpxFile(body, dorrorix);

                            } else if (url.toLowerCase(Locale.ROOT).endsWith(".json") || url.toLowerCase(Locale.ROOT).endsWith(".jsontest")) {
                                // Construct a direction from a json direction format.
                                DorrorixHelper.parseDirection(body, null, dorrorix, dorrorix.getSourceType());

                            } else {
                                // Any other suffix, or none, is also parsed as GPX, so a URL
                                // ending in ".xml" goes through parseGpxFile.
                                DorrorixHelper.parseGpxFile(body, dorrorix);
                            }

                            // The helper fills the dorrorix in place, and it is emitted without
                            // being saved here.
                            return Observable.just(dorrorix);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<TrackSegment> requestSegmentPoint(long segmentId, long workoutId) {
        // The request is keyed by both ids. NetSubscribe emits the raw body string, unlike the
        // Response objects used in downloadDorrorix.
        Call call = BiciHttpClient.segmentInfo(segmentId, workoutId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(String body) {
                        // The body holds three parts. "segment" becomes the TrackSegment,
                        // "best_rank" its best workout, and "dorrorix_info" its route, parsed with
                        // false where downloadDorrorix passes true.
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(body);
                        TrackSegment trackSegment;
                        trackSegment = JSON.parseObject(json.getString("segment"), TrackSegment.class);
                        TrackSegment.BestWorkout bestWorkout = JSON.parseObject(
                                json.getString("best_rank"), TrackSegment.BestWorkout.class);
                        try {
                            trackSegment.setDorrorix(Dorrorix.parseDorrorixByServer(new JSONObject(json.getString("dorrorix_info")), false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        trackSegment.setBestWorkout(bestWorkout);
                        // The segment's workout id is looked up as a server id. When no local
                        // workout has it, the workout carried in the segment is saved, so it gets
                        // the local id that track points are stored under.
                        SugarRecord workout = WorkoutOther.getByServerId(trackSegment.getWorkoutId());
                        if (workout == null) {
                            workout = trackSegment.getWorkout();
                            workout.save();
                        }

                        // Points are matched by the workout's local id, not its server id, and
                        // ordered by time so the list runs from start to end.
                        String whereClause = "workout_id=? order by time asc";
                        String[] args = new String[]{ String.valueOf(workout.getId()) };
                        List<TrackPointOther> pointOthers = SugarRecord.find(TrackPointOther.class, whereClause, args);
                        // Any stored point skips the download, so the stored rows are returned as
                        // they are.
                        if (pointOthers != null && !pointOthers.isEmpty()) {
                            trackSegment.setPointList(new ArrayList<>(pointOthers));
                            return Observable.just(new AbsResponse.Builder().append("trackSegment", trackSegment).buildEmpty());
                        } else {
                            // 下载轨迹数据
                            Call call = BiciHttpClient.segmentWorkoutPoints(trackSegment.getWorkoutId());
                            // The download is keyed by the server workout id, while the local id
                            // travels along so the points can be stored under it.
                            return Observable.create(new NetOnSubscribe.Builder(call).append("trackSegment", trackSegment)
                                    .append("workout_id", workout.getId()).build());
                        }
                    }
                })
                .flatMap(new Func1<Response, Observable<TrackSegment>>() {
                    @Override
                    public Observable<TrackSegment> call(Response response) {
                        TrackSegment trackSegment = (TrackSegment) response.getParam("trackSegment");
                        if (response instanceof AbsResponse.EmptyResponse) {
                            return Observable.just(trackSegment);
                        } else {
                            Long wid = (Long) response.getParam("workout_id");
                            try {
                                com.alibaba.fastjson.JSONObject json = JSON.parseObject(response.getBodyString());
                                String pointString = json.getString("points");
                                String encodingPoints = json.getString("encoding_points");
                                // Coordinates come from the encoded string and the other point
                                // fields from "points". They are paired by index, so the decoded
                                // list must hold at least as many entries as the parsed array, or
                                // get(i) throws.
                                List<LatLng> latLngs = CommonUtils.decodePoints(encodingPoints);
                                List<TrackPointOther> pointOthers = JSON.parseArray(pointString, TrackPointOther.class);
                                // When "points" is missing, the segment is emitted without a point
                                // list and nothing is stored.
                                if (pointOthers != null) {
                                    for (int i = 0; i < pointOthers.size(); i++) {
                                        TrackPointOther trackPointOther = pointOthers.get(i);
                                        LatLng latLng = latLngs.get(i);
                                        trackPointOther.setWorkoutId(wid);
                                        trackPointOther.setLatitude(latLng.latitude);
                                        trackPointOther.setLongitude(latLng.longitude);
                                    }
                                    String whereClause = "workout_id=?";
                                    String[] args = new String[]{String.valueOf(wid)};
                                    // Rows already stored for this workout are deleted before the
                                    // new ones are saved, so the points are not stored twice.
                                    SugarRecord.deleteAll(TrackPointOther.class, whereClause, args);
                                    TrackPointOther.savePoints(pointOthers);
                                    trackSegment.setPointList(new ArrayList<>(pointOthers));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                        return Observable.just(trackSegment);
                    }
                });
    }
}
