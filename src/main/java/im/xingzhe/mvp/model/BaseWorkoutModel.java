/*
 * Wraps the workout requests for likes, comments and laps in RxJava Observables. Each method
 * builds an OkHttp call through BiciHttpClient, wraps it in NetSubscribe as the source of the
 * response string, and subscribes on the io scheduler. The like, comment-post and lap methods
 * attach the caller's Subscriber themselves and observe on the Android main thread. The comment
 * query instead returns its Observable unsubscribed, so the caller picks the delivery thread.
 * Exceptions thrown while parsing inside map or flatMap reach the subscriber's onError.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.mvp.model.i.IWorkoutModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseWorkoutModel implements IWorkoutModel {

    @Override
    public void workoutLike(long workoutId, boolean isLiked, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.segmentLike(workoutId, isLiked);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // The response body is ignored, so any emitted string becomes true. A
                        // failed request can only show up through onError, never as false.
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public Observable<Object[]> getWorkoutComment(long workoutId, int page, int pageSize) {
        Call call = BiciHttpClient.getWorkoutComment(workoutId, page, pageSize);

        // There is no observeOn here, so results arrive on the emitting thread rather than the
        // main thread unless the caller adds one.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        List<WorkoutComment> comments = JSON.parseArray(jsonObject.getString("comments"), WorkoutComment.class);
                        List<WorkoutLike> likes =  JSON.parseArray(jsonObject.getString("users_xing"), WorkoutLike.class);
                        // getInteger returns null when a count key is absent, and the two checks
                        // below turn such a null into 0.
                        Integer commentCount = jsonObject.getInteger("comments_count");
                        Integer likeCount = jsonObject.getInteger("xing_count");
                        if (commentCount == null) {
                            commentCount = 0;
                        }

                        if (likeCount == null) {
                            likeCount = 0;
                        }

                        // Comments fall back to an empty list, but likes stays null when
                        // users_xing is absent, so callers must check that slot.
                        if (comments == null) {
                            comments = Collections.emptyList();
                        }

                        // The array is positional: comments, likes, commentCount, likeCount. For a
                        // body of {"comments_count":3} it holds an empty list, null, 3 and 0, and
                        // callers must cast each slot to match.
                        return Observable.just(new Object[]{comments, likes, commentCount, likeCount});
                    }
                });
    }

    @Override
    public void workoutComment(long workoutId, String content, String imgUrl, long repliedUserId, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.setWorkoutComment(workoutId, content, imgUrl, repliedUserId);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // As in workoutLike, the reply is discarded and only a successful emission
                        // yields true.
                        return Observable.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getWorkoutLap(long workoutId, Subscriber<Map<Long, List<WorkoutLap>>> subscriber) {
        Call call = BiciHttpClient.getWorkoutLap(workoutId, -1L);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Map<Long, List<WorkoutLap>>>>() {
                    @Override
                    public Observable<Map<Long, List<WorkoutLap>>> call(String data) {
                        // Groups laps by dorrorix_info.id. A later element with the same id replaces
                        // the earlier one, and the map has no order. A missing dorrorix_info or id
                        // throws inside flatMap, and the exception reaches the subscriber's
                        // onError.
                        ServerJson serverJson = JSON.parseObject(data, ServerJson.class);
                        // The useful payload is the data string inside the ServerJson envelope,
                        // which is parsed again as a JSON array with one object per record.
                        JSONArray jsonArray = JSON.parseArray(serverJson.getData());
                        Map<Long, List<WorkoutLap>> workoutLaps = new HashMap<>();
                        for (Object obj : jsonArray) {
                            // Each element is turned back into text with toString and reparsed so
                            // that it can be read as a JSONObject.
                            JSONObject jsonObject = JSON.parseObject(obj.toString());
                            long dorrorixId = jsonObject.getJSONObject("dorrorix_info").getLong("id");
                            // If an element has no segments key, the list stored for that id is
                            // null rather than empty.
                            List<WorkoutLap> laps = JSON.parseArray(jsonObject.getString("segments"),
                                    WorkoutLap.class);

                            workoutLaps.put(dorrorixId, laps);
                        }

                        return Observable.just(workoutLaps);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
