/*
 * Implements the workout interaction calls shared by workout models: creating a LordeVio from a
 * workout, loading a page of comments and likes, loading laps, posting a comment and liking. Each
 * method captures a RequestScope, fetches through its read method on the io scheduler and parses
 * the body with fastjson. The Subscriber-based methods then switch to the main thread and recheck
 * the scope in doOnNext, so a value produced under an old account reaches the subscriber as an
 * error instead. getWorkoutComment returns the Observable instead, leaving the observing thread to
 * the caller.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.workoutnew.WorkoutCommentResponse;
import im.xingzhe.network.BiciHttpClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.WorkoutInteractionService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 公共Model方法，包括
 * 1. 获取评论
 * 2. 获取Laps
 * 3. 获取点赞列表
 * 3. 创建路书
 */
public abstract class WorkoutModelBase implements WorkoutInteractionService {

    @Override
    public void createLordeVio(long workoutID, Subscriber<Long> subscriber) {
        final RequestScope requestScope = RequestScope.capture();
        requestScope.read(() -> BiciHttpClient.createLordeVioByWorkoutId(workoutID))
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String responseBody) {
                        // A missing "data" object or "id" fails the stream with an exception
                        // instead of emitting a value.
                        long lordeVioId = JSON.parseObject(responseBody).getJSONObject("data")
                                .getLong("id");
                        return lordeVioId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(lordeVioId -> requestScope.requireCurrent())
                .subscribe(subscriber);
    }

    @Override
    public Observable<Object[]> getWorkoutComment(
            long serverId,
            int page,
            final int pageSize
    ) {
        final RequestScope requestScope = RequestScope.capture();
        return requestScope.read(
                        () -> BiciHttpClient.getWorkoutComment(serverId, page, pageSize))
                .flatMap(new Func1<String, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(String responseBody) {
                        JSONObject result = JSON.parseObject(responseBody);

                        List<WorkoutComment> comments = JSON.parseArray(result.getString("comments"), WorkoutComment.class);
                        List<WorkoutLike> like = JSON.parseArray(result.getString("users_xing"), WorkoutLike.class);
                        Integer commentCount = result.getInteger("comments_count");
                        Integer likeCount = result.getInteger("xing_count");
                        // The array layout is [comments, likes, comment count, like count].
                        // Comments default to an empty list and both counts to 0, but likes stay
                        // null when "users_xing" is missing; for example, {"comments_count":3}
                        // gives [[], null, 3, 0].
                        return Observable.just(new Object[]{
                                comments == null ? Collections.EMPTY_LIST : comments,
                                like,
                                commentCount == null ? 0 : commentCount,
                                likeCount == null ? 0 : likeCount
                        });
                    }
                });
    }

    @Override
    public void getWorkoutLap(long serverId, Subscriber<Map<Long, List<WorkoutLap>>> subscriber) {
        final RequestScope requestScope = RequestScope.capture();
        requestScope.read(() -> BiciHttpClient.getWorkoutLap(serverId, -1))
                .flatMap(new Func1<String, Observable<Map<Long, List<WorkoutLap>>>>() {
                    @Override
                    public Observable<Map<Long, List<WorkoutLap>>> call(String responseBody) {
                        ServerJson serverJson = JSON.parseObject(responseBody, ServerJson.class);
                        JSONArray jsonArray = JSON.parseArray(serverJson.getData());
                        Map<Long, List<WorkoutLap>> lapsMap = new HashMap<>();
                        // Adds one map entry per element of "data", keyed by its dorrorix_info id;
                        // if an id repeats, only the last element's segments are kept.
                        for (Object object : jsonArray) {

                            JSONObject lapData = JSON.parseObject(object.toString());

                            long dorrorixId = lapData.getJSONObject("dorrorix_info").getLong("id");
                            List<WorkoutLap> laps = JSON.parseArray(lapData.getString("segments"),
WorkoutLap.class);
                            lapsMap.put(dorrorixId, laps);
                        }
                        return Observable.just(lapsMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(laps -> requestScope.requireCurrent())
                .subscribe(subscriber);
    }



    @Override
    public void workoutComment(long serverId, String content, String photo, long replyId, Subscriber<Boolean> subscriber) {
        final RequestScope requestScope = RequestScope.capture();
        requestScope.read(() -> BiciHttpClient.setWorkoutComment(serverId, content, photo, replyId))
        .flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String responseBody) {
                // Success is decided by WorkoutCommentResponse.isSuccess, and a failure arrives as
                // false rather than as an error.
                return Observable.just(WorkoutCommentResponse.isSuccess(responseBody));
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(success -> requestScope.requireCurrent())
        .subscribe(subscriber);
    }

    @Override
    public void workoutLike(final long serverId, boolean workoutLike, Subscriber<Boolean> subscriber) {
        final RequestScope requestScope = RequestScope.capture();
        requestScope.read(() -> BiciHttpClient.segmentLike(serverId, workoutLike))
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // An empty or null body counts as success. Without a "result" field, a
                        // non-empty "error_message" is thrown; otherwise it is success. A result
                        // of 0 is success, and any other result throws its error message, or
                        // "workout_like_failed" if there is none; for example, {"result":2} fails
                        // with "workout_like_failed".
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject == null || jsonObject.isEmpty()) {
                            return true;
                        }
                        Integer result = jsonObject.getInteger("result");
                        if (result == null) {
                            String errorMessage = jsonObject.getString("error_message");
                            if (errorMessage != null && errorMessage.length() > 0) {
                                throw new RuntimeException(errorMessage);
                            }
                            return true;
                        }
                        if (result == 0) {
                            return true;
                        }
                        String errorMessage = jsonObject.getString("error_message");
                        if (errorMessage != null && errorMessage.length() > 0) {
                            throw new RuntimeException(errorMessage);
                        }
                        throw new RuntimeException("workout_like_failed");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(success -> requestScope.requireCurrent())
                .subscribe(subscriber);
    }

}
