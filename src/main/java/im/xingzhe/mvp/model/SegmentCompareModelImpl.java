/*
 * Fetches the data for comparing a workout against a segment, as two RxJava chains. Each chain
 * makes a first server call, then either reuses rows already in the local database or makes a
 * second download, and finally parses the result into a model object. In each chain the first
 * flatMap passes state to the second through params attached to the Response. An
 * AbsResponse.EmptyResponse marks the case where local data was enough, so the second step returns
 * the carried object untouched. Read and parse failures end the stream with onError instead of
 * emitting partial results.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.model.i.ISegmentCompareModel;
import im.xingzhe.network.AbsResponse;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DorrorixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads a dorrorix and a segment's track for comparison. Both methods return Observables that run
 * their network and database work on the io scheduler. Local data is reused where present, and a
 * server call is made only when needed.
 */
public class SegmentCompareModelImpl implements ISegmentCompareModel {
    @Override
    public Observable<Dorrorix> downloadDorrorix(long id) {
        // The call is built as soon as the method runs, but the chain below starts it only when
        // the returned Observable is subscribed, on the io scheduler.
        Call call = BiciHttpClient.requestDorrorixInfo(id, 4);

        // The id is carried as a request param so the next step can read it back. It autoboxes to
        // Long, which the cast at "dorrorix_id" below relies on.
        return Observable.create(new NetOnSubscribe.Builder(call).append("dorrorix_id", id).build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(Response response) {
                        // A body that cannot be read or is not a JSON object ends the chain with
                        // that exception rather than going on with a null object.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getBodyString());
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }

                        // The id is taken from the request and not from the parsed dorrorix, so
                        // the point count and the file download below use the id that was asked
                        // for.
                        long dorrorixId = (Long) response.getParam("dorrorix_id");
                        final Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonObject, true);
                        // A reply that does not parse into a dorrorix fails the whole stream instead
                        // of emitting null.
                        if (dorrorix == null) {
                            return Observable.error(new IllegalStateException("dorrorix parse error"));
                        }

                        // If points for this dorrorix are already stored, the file download is
                        // skipped. An EmptyResponse carrying the dorrorix tells the next step to pass
                        // it through unchanged.
                        long pointCount = DorrorixPoint.getCountById(dorrorixId);
                        if (pointCount > 0) {
                            return Observable.just(new AbsResponse.Builder()
                                    .append("dorrorix", dorrorix).buildEmpty());
                        }

                        // The file request needs the server type and uuid from the parsed info
                        // reply, so it can only be built at this point.
                        Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorixId, dorrorix.getUuid());
                        return Observable.create(new NetOnSubscribe.Builder(call)
                                .append("dorrorix", dorrorix).build());
                    }
                })
                .flatMap(new Func1<Response, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(Response response) {
                        // Both branches of the previous step attach the dorrorix under this key,
                        // so it is present whether or not a file was downloaded.
                        Dorrorix dorrorix = (Dorrorix) response.getParam("dorrorix");

                        // Only the stored-points branch produces an EmptyResponse, so in that case
                        // no body is read.
                        if (response instanceof AbsResponse.EmptyResponse) {
                            return Observable.just(dorrorix);
                        }

                        try {
                            String body = response.getBodyString();
                            // The parser is chosen from the lowercased request URL suffix. For
                            // example, with getHttpDomain() returning 1, a URL ending in .JSON
                            // goes to parseDirection. With any other value only .jsontest does.
                            // Every unmatched suffix, including .gpx in that second case, falls
                            // through to the GPX parser.
                            String url = response.getRequest().url().toString();
                            if (url.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                                DorrorixUtil.parseGpxFile(body, dorrorix);
                            } else if (url.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                                // Neither parser's return value is used; the value emitted at the
                                // end is the same dorrorix object that was passed in.
                                DorrorixUtil.parseDirection(body, null, dorrorix, dorrorix.getSourceType());
                            } else {
                                DorrorixUtil.parseGpxFile(body, dorrorix);
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just(dorrorix);
                    }
                });
    }

    /**
     * Builds one TrackSegment from the segment, best-rank and dorrorix parts of a single reply. It
     * then attaches track points, taken from the local database when stored and otherwise
     * downloaded.
     */
    @Override
    public Observable<TrackSegment> requestSegmentPoint(long serverId, long workoutId) {

        // Both ids go out in one request, and the single reply holds the segment, best-rank and
        // dorrorix parts read below.
        Call call = BiciHttpClient.segmentInfo(serverId, workoutId);

        // This source emits the raw body as a String, not a Response, so the first step parses the
        // JSON itself with fastjson.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(String s) {

                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                        String segmentJsonStr = json.getString("segment");
                        String bestRankJsonStr = json.getString("best_rank");
                        String dorrorixJsonStr = json.getString("dorrorix_info");

                        TrackSegment trackSegment = JSON.parseObject(segmentJsonStr, TrackSegment.class);
                        TrackSegment.BestWorkout bestWorkout = JSON.parseObject(bestRankJsonStr, TrackSegment.BestWorkout.class);

                        try {
                            // parseDorrorixByServer takes an org.json object, so this part is parsed
                            // with org.json instead of fastjson. A JSONException here ends the
                            // stream with an error.
                            JSONObject dorrorixJson = new JSONObject(dorrorixJsonStr);
                            trackSegment.setDorrorix(Dorrorix.parseDorrorixByServer(dorrorixJson, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }

                        trackSegment.setBestWorkout(bestWorkout);

                        // The workout is looked up by the segment's server-side workout id. If no
                        // local row exists, the workout embedded in the reply is saved so that it
                        // gets a local id. That local id, not the server id, is the key for the
                        // stored track points below.
                        WorkoutOther workout = WorkoutOther.getByServerId(trackSegment.getWorkoutId());
                        if (workout == null) {
                            workout = trackSegment.getWorkout();
                            workout.save();
                        }

                        // 先查本地已保存的轨迹点，没有再从服务器请求
                        List<TrackPointOther> pointList = TrackPointOther.find(TrackPointOther.class, "workout_id=? order by time asc", String.valueOf(workout.getId()));

                        // The found rows are copied into a new ArrayList before being set on the
                        // segment, so the segment does not keep the list returned by find.
                        if (pointList != null && !pointList.isEmpty()) {
                            trackSegment.setPointList(new ArrayList<>(pointList));
                            return Observable.just(new AbsResponse.Builder().append("trackSegment", trackSegment).buildEmpty());
                        }

                        // The points download uses the server workout id. The local id travels as
                        // workout_id so the next step can tag and store the points under the row
                        // found or saved above.
                        Call call = BiciHttpClient.segmentWorkoutPoints(trackSegment.getWorkoutId());
                        return Observable.create(new NetOnSubscribe.Builder(call)
                                .append("trackSegment", trackSegment).append("workout_id", workout.getId()).build());
                    }
                })
                .flatMap(new Func1<Response, Observable<TrackSegment>>() {
                    @Override
                    public Observable<TrackSegment> call(Response response) {
                        TrackSegment trackSegment = (TrackSegment) response.getParam("trackSegment");

                        // An EmptyResponse here means points were found locally and already set on
                        // the segment.
                        if (response instanceof AbsResponse.EmptyResponse) {
                            return Observable.just(trackSegment);
                        }

                        Long workoutId = (Long) response.getParam("workout_id");

                        com.alibaba.fastjson.JSONObject json;
                        try {
                            json = JSON.parseObject(response.getBodyString());
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        // The per-point data and the coordinates arrive separately: points is a
                        // JSON array, and encoding_points is one encoded string decoded into
                        // LatLngs.
                        String points = json.getString("points");

                        List<LatLng> latLngPoints = CommonUtil.decodePoints(json.getString("encoding_points"));


                        List<TrackPointOther> trackPointOthers = JSON.parseArray(points, TrackPointOther.class);

                        // When points parses to null, nothing is stored and the segment is emitted
                        // without a point list from this reply.
                        if (trackPointOthers != null) {
                            // The two lists are paired by index. Point i receives the i-th decoded
                            // latitude and longitude and is tagged with the local workout id.
                            for (int i = 0; i < trackPointOthers.size(); i++) {
                                TrackPointOther trackPointOther = trackPointOthers.get(i);
                                LatLng latLng = latLngPoints.get(i);
                                trackPointOther.setWorkoutId(workoutId);
                                trackPointOther.setLatitude(latLng.latitude);
                                trackPointOther.setLongitude(latLng.longitude);
                            }

                            // Existing rows for this local workout id are deleted before the new
                            // points are saved, so a repeated download replaces the stored points
                            // rather than duplicating them.
                            TrackPointOther.deleteAll(TrackPointOther.class, "workout_id=?", String.valueOf(workoutId));
                            TrackPointOther.savePoints(trackPointOthers);

                            trackSegment.setPointList(new ArrayList<>(trackPointOthers));
                        }
                        return Observable.just(trackSegment);
                    }
                });
    }
}
