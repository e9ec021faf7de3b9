/*
 * Wraps segment-related requests in RxJava pipelines that hand results to a caller-supplied
 * Subscriber. Remote calls create an OkHttp Call on the calling thread, run it through
 * NetSubscribe subscribed on io, map the JSON text with fastjson into TrackSegment or WorkoutLap
 * objects, and deliver on the main thread. loadLocalPoints follows the same thread pattern but
 * reads points from the given TrackSegment instead of the network. No method returns its
 * Subscription, so cancelling is done by unsubscribing the passed Subscriber. Exceptions thrown
 * while mapping reach that Subscriber's onError.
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
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import app.service.api.SegmentService;

import okhttp3.Call;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SegmentModel implements SegmentService {

    /**
     * 加载轨迹中包含的点
     * @param segment
     * @param ts
     */
    @Override
    public void loadLocalPoints(final TrackSegment segment, Subscriber<List<ITrackPoint>> ts){
        Observable.create(new Observable.OnSubscribe<List<ITrackPoint>>(){
            @Override
            public void call(Subscriber<? super List<ITrackPoint>> subscriber) {
                try {
                    // querySegmentPoint runs on the io scheduler because of subscribeOn below.
                    List<ITrackPoint> localPoints = segment.querySegmentPoint();
                    // onNext is skipped once the subscriber has unsubscribed. Any exception from
                    // the query goes to onError.
                    if (!subscriber.isUnsubscribed())
                        subscriber.onNext(localPoints);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }


    /**
     * 获取自己的某个路书的某段成绩<br/>
     * 返回TrackSegment列表
     * @param userId
     * @param dorrorixId
     * @param page
     * @param limit
     * @param ts
     */
    @Override
    public void requestMySegmentGrade(long userId, long dorrorixId, int page, int limit, Subscriber<List<TrackSegment>> ts){
        Call call = BiciHttpClient.segmentMineGrade(userId, dorrorixId, page, limit);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<TrackSegment>>() {
                    @Override
                    public List<TrackSegment> call(String s) {
                        AppLog.i("segment", "segment mine call: " + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        // If "segments" is absent, fastjson's parseArray gets null and returns
                        // null, so the subscriber receives a null list.
                        List<TrackSegment> segments = JSON.parseArray(jsonObject.getString("segments"), TrackSegment.class);
                        return segments;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }

    /**
     * 获取路书的某段成绩<br/>
     * 返回TrackSegment各成员，包括路书信息
     * @param dorrorixId<br/>
     * @param workoutId<br/>
     * @param ts
     */
    @Override
    public void requestSegmentInfo(long dorrorixId, long workoutId, Subscriber<TrackSegment> ts){
        Call call = BiciHttpClient.segmentInfo(dorrorixId, workoutId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, TrackSegment>() {
                    @Override
                    public TrackSegment call(String s) {
                        // The response holds three parts: "segment", "best_rank" and "dorrorix_info".
                        // They are parsed separately and then joined into one TrackSegment.
                        JSONObject jsonObject = JSON.parseObject(s);
                        // If "segment" is missing, this is null and setBestWorkout below throws,
                        // which arrives as onError.
                        TrackSegment segment = JSON.parseObject(jsonObject.getString("segment"), TrackSegment.class);
                        TrackSegment.BestWorkout bestWorkout = JSON.parseObject(jsonObject.getString("best_rank"), TrackSegment.BestWorkout.class);
                        try {
                            // parseDorrorixByServer takes an org.json object, so "dorrorix_info" is
                            // parsed a second time with org.json. A JSONException only leaves the
                            // dorrorix unset, and the segment is still returned with its best
                            // workout.
                            String dorrorixInfo = jsonObject.getString("dorrorix_info");
                            // A missing "dorrorix_info" simply leaves the segment without a
                            // dorrorix.
                            if (dorrorixInfo != null) {
                                Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(new org.json.JSONObject(dorrorixInfo), false);
                                segment.setDorrorix(dorrorix);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        segment.setBestWorkout(bestWorkout);
                        return segment;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }

    /**
     * 获取自己的轨迹中的成绩列表
     * @param page
     * @param limit
     * @param ts
     */
    @Override
    public void requestSegmentMine(int page, int limit, Subscriber<List<TrackSegment>> ts){
        Call call = BiciHttpClient.segmentMine(page, limit);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<TrackSegment>>() {
                    @Override
                    public List<TrackSegment> call(String s) {
                        AppLog.i("segment", "segment mine call: " + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        List<TrackSegment> segments = JSON.parseArray(jsonObject.getString("segments"), TrackSegment.class);
                        return segments;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }


    /**
     * 获取某段轨迹中的排名<br/>
     * 返回List<Object>, get(0):总数, get(1):自己的排名成绩, get(n):排名成绩列表
     * @param type
     * @param dorrorixId
     * @param page
     * @param limit
     * @param userId
     * @param ts
     */
    @Override
    public void requestSegmentRank(int type, long dorrorixId, int page, int limit, long userId, Subscriber<List<Object>> ts) {
        Call call = BiciHttpClient.segmentRank(type, dorrorixId, page, limit, userId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ArrayList<Object>>>() {
                    @Override
                    public Observable<ArrayList<Object>> call(String s) {
                        ArrayList<Object> list = new ArrayList<>();
                        JSONObject object = JSON.parseObject(s);
                        // A missing "count" becomes 0, so index 0 is always an Integer.
                        Integer count = object.getInteger("count");
                        list.add(count == null? 0 : count);
                        // A missing "my_rank" puts null at index 1, so the ranks still start at
                        // index 2. For example, {"count":12,"my_rank":{…},"rank":[a,b]} gives [12,
                        // mine, a, b].
                        list.add(JSON.parseObject(object.getString("my_rank"), TrackSegment.class));
                        // A missing "rank" makes parseArray return null, and addAll(null) then
                        // throws, which reaches onError.
                        list.addAll(JSON.parseArray(object.getString("rank"), TrackSegment.class));
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }

    @Override
    public void requestWorkoutLap(Long workoutId, Long dorrorixId, Subscriber<List<WorkoutLap>> ts){
        Call call = BiciHttpClient.getWorkoutLap(workoutId, dorrorixId);
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<WorkoutLap>>>() {
                    @Override
                    public Observable<List<WorkoutLap>> call(String s) {
                        // The server wraps the payload in ServerJson, and its data field is itself
                        // a JSON array.
                        ServerJson json = JSON.parseObject(s, ServerJson.class);
                        JSONArray array = JSON.parseArray(json.getData());
                        if (!array.isEmpty()) {
                            // Only the first element's "segments" are used. Any further elements
                            // are ignored.
                            JSONObject line = array.getJSONObject(0);
                            List<WorkoutLap> list = JSON.parseArray(line.getString("segments"), WorkoutLap.class);
                            return Observable.just(list);
                        }
                        // An empty data array reaches the subscriber as onNext(null), not as an
                        // error or an empty list.
                        return Observable.just(null);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }
}
