/*
 * Fetches segment data from the server, and segment points from local storage, and delivers each
 * result to the caller's Subscriber on the Android main thread. Every method builds its stream the
 * same way. The network or database work is subscribed on the io scheduler, and the response is
 * parsed with fastjson into TrackSegment, WorkoutLap or a mixed list. observeOn then moves
 * delivery to the main thread. Each method subscribes at once and returns nothing, so the request
 * starts as soon as it is called, and exceptions thrown while parsing reach the subscriber's
 * onError.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackSegmentModelImpl implements ITrackSegmentModel {

    @Override
    public void requestSegmentRank(int type, long dorrorixId, int page, int size, long userId, Subscriber<List<Object>> subscriber) {
        Call call = BiciHttpClient.segmentRank(type, dorrorixId, page, size, userId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ArrayList<Object>>>() {
                    @Override
                    public Observable<ArrayList<Object>> call(String s) {
                        // The count, my_rank and rank fields are packed into one list by position.
                        // Index 0 holds the total count, or 0 when the field is absent, index 1
                        // holds the user's own rank, and the rest are ranking entries. For
                        // example, count 12 with three rank entries gives five items, so consumers
                        // must read the first two by position before treating the rest as
                        // TrackSegment.
                        ArrayList<Object> list = new ArrayList<>();
                        JSONObject jsonObject = JSON.parseObject(s);
                        Integer countSegment = jsonObject.getInteger("count");
                        list.add(countSegment==null?0:countSegment);
                        list.add(JSON.parseObject(jsonObject.getString("my_rank"), TrackSegment.class));
                        list.addAll(JSON.parseArray(jsonObject.getString("rank"), TrackSegment.class));
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void loadLocalPoints(final TrackSegment trackSegment, Subscriber<List<ITrackPoint>> subscriber) {
        // The query runs inside a custom OnSubscribe so that it runs on io. A failed query is
        // passed to onError, and onNext is skipped when the subscriber has already unsubscribed.
        Observable.create(new Observable.OnSubscribe<List<ITrackPoint>>() {
            @Override
            public void call(Subscriber<? super List<ITrackPoint>> subscriber) {
                try{
                    List<ITrackPoint> list = trackSegment.querySegmentPoint();
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(list);
                    }
                    subscriber.onCompleted();

                }catch (Exception e){
                    subscriber.onError(e);
                    e.printStackTrace();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void requestSegmentInfo(long dorrorixId, long workoutId, Subscriber<TrackSegment> subscriber) {
        Call call = BiciHttpClient.segmentInfo(dorrorixId, workoutId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, TrackSegment>() {
                    @Override
                    public TrackSegment call(String s) {
                        // One response carries three fields. segment becomes the emitted object,
                        // best_rank becomes its best workout, and dorrorix_info, when present,
                        // becomes its dorrorix.
                        JSONObject jsonObject = JSON.parseObject(s);
                        TrackSegment segment = JSON.parseObject(jsonObject.getString("segment"), TrackSegment.class);
                        TrackSegment.BestWorkout bestWorkout = JSON.parseObject(jsonObject.getString("best_rank"), TrackSegment.BestWorkout.class);
                        // parseDorrorixByServer takes an org.json object, so dorrorix_info is parsed a
                        // second time with that library. If it fails to parse, the segment only
                        // lacks its dorrorix; the segment and best rank are still emitted.
                        try{
                            String dorrorixInfo = jsonObject.getString("dorrorix_info");
                            // fastjson's getString returns null for an absent field, so in that
                            // case the segment is emitted without a dorrorix and no parse is
                            // attempted.
                            if (dorrorixInfo != null) {
                                Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(new org.json.JSONObject(dorrorixInfo), false);
                                segment.setDorrorix(dorrorix);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        segment.setBestWorkout(bestWorkout);
                        return segment;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void requestSegmentMine(int page, int size, Subscriber<List<TrackSegment>> subscriber) {
        Call call = BiciHttpClient.segmentMine(page, size);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<TrackSegment>>() {
                    @Override
                    public List<TrackSegment> call(String s) {
                        // The raw response body is logged before parsing. Only the segments array
                        // is read, and the response's other fields are ignored.
                        Log.i("segment", "segment mine call: " + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        List<TrackSegment> segments = JSON.parseArray(jsonObject.getString("segments"), TrackSegment.class);
                        return segments;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void requestMySegmentGrade(long userId, long dorrorixId, int page, int size, Subscriber<List<TrackSegment>> subscriber) {
        // Parses the same segments field as requestSegmentMine, but the request is scoped to one
        // user and one dorrorix id, with paging.
        Call call = BiciHttpClient.segmentMineGrade(userId, dorrorixId, page, size);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<TrackSegment>>() {
                    @Override
                    public List<TrackSegment> call(String s) {
                        Log.i("segment", "segment mine call: " + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        List<TrackSegment> segments = JSON.parseArray(jsonObject.getString("segments"), TrackSegment.class);
                        return segments;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void requestWorkoutLap(Long workoutId, Long dorrorixId, Subscriber<List<WorkoutLap>> subscriber) {
        Call call = BiciHttpClient.getWorkoutLap(workoutId, dorrorixId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<WorkoutLap>>>() {
                    @Override
                    public Observable<List<WorkoutLap>> call(String s) {
                        // The laps sit two levels deep. The data field of the ServerJson envelope
                        // is itself a JSON array string, and only the segments of its first
                        // element become WorkoutLap objects.
                        ServerJson serverJson = JSON.parseObject(s, ServerJson.class);
                        JSONArray data = JSON.parseArray(serverJson.getData());
                        // An empty data array emits null rather than an empty list, so the
                        // subscriber's onNext must accept null.
                        if(!data.isEmpty()){
                            JSONObject jsonObject = data.getJSONObject(0);
                            String segments = jsonObject.getString("segments");
                            List<WorkoutLap> workoutLaps = JSON.parseArray(segments, WorkoutLap.class);
                            return Observable.just(workoutLaps);
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
