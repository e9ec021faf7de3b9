/*
 * Fetches a segment workout's detail and its track points from the server, caches them in the
 * local Sugar database and hands them to the caller's Subscriber on the Android main thread. Each
 * request captures a RequestScope first. The scope is checked again right before anything is
 * written locally, so a response that arrives after the account or sign-in state changed is not
 * stored. saveWorkout only updates the locally cached comment and like counts.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

import app.service.api.SegmentDataService;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.i.ISegmentWorkoutModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.RoutePreviewLimit;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 同时处理本地和服务器端获取数据（Workout和TrackPoint）
 */

public class SegmentWorkoutModel extends WorkoutModelBase implements SegmentDataService, ISegmentWorkoutModel {

    @Override
    public void requestSegmentWorkout(final Long id, final long serverId, Subscriber<WorkoutOther> subscriber) {
        // 从网络获取
        final RequestScope requestScope = RequestScope.capture();
        requestScope.read(() -> BiciHttpClient.segmentWorkout(serverId))
                .flatMap(new Func1<String, Observable<WorkoutOther>>() {
                    @Override
                    public Observable<WorkoutOther> call(String responseBody) {

                        // A missing "workout" object becomes onError, and a workout with a
                        // non-positive start time is rejected the same way.
                        JSONObject root = JSON.parseObject(responseBody);
                        if (root == null || root.getJSONObject("workout") == null) {
                            throw new IllegalArgumentException("Missing workout detail");
                        }
                        WorkoutOther workout = JSON.parseObject(
                                root.getString("workout"), WorkoutOther.class);
                        if (workout == null || workout.getStartTime() <= 0) {
                            throw new IllegalArgumentException("Invalid workout detail");
                        }
                        // Device fields are copied from the cached record with the same server id
                        // only when the response lacks both manufacturer and product id.
                        if (workout.getManufacturer() == null && workout.getProductId() == null) {
                            WorkoutOther cachedWorkout = WorkoutOther.getByServerId(serverId);
                            if (cachedWorkout != null) {
                                workout.setManufacturer(cachedWorkout.getManufacturer());
                                workout.setProductId(cachedWorkout.getProductId());
                                workout.setProductName(cachedWorkout.getProductName());
                            }
                        }
                        // The caller's local id and the requested server id overwrite whatever the
                        // response carried before the record is saved.
                        workout.setId(id);
                        workout.setServerId(serverId);
                        // Checked after parsing and just before the write, so a scope change
                        // during the request or the parse blocks the save.
                        requestScope.requireCurrent();
                        workout.save();

                        // The user is attached only when the response has a "user" key, and only
                        // after save.
                        if (root.containsKey("user")) {
                            workout.setUser(JSON.parseObject(root.getString("user"), ServerUser.class));
                        }

                        // The point count comes from the local database, so it reflects points
                        // already cached for this workout, not anything in this response.
                        workout.setPointCounts(workout.getCountByWorkout());
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void requestSegmentPoints(
            final Long workoutId,
            final long serverWorkoutId,
            Subscriber<List<TrackPointOther>> subscriber
    ) {
        // Delegates with a no-op extra check, so only the RequestScope decides whether the work is
        // still current.
        requestSegmentPoints(workoutId, serverWorkoutId, subscriber, () -> {});
    }

    public void requestSegmentPoints(
            final Long workoutId,
            final long serverWorkoutId,
            Subscriber<List<TrackPointOther>> subscriber,
            final Runnable requireCurrentDetail
    ) {

        // 从网络获取
        final RequestScope requestScope = RequestScope.capture();
        // Combines the scope check with the caller's own check. It runs before the call is built
        // and is handed to the point replacer as its check.
        final Runnable requireCurrentWork = () -> {
            requestScope.requireCurrent();
            requireCurrentDetail.run();
        };
        requestScope.read(() -> {
                    requireCurrentWork.run();
                    return BiciHttpClient.segmentWorkoutPoints(serverWorkoutId);
                })
                .flatMap(new Func1<String, Observable<List<TrackPointOther>>>() {
                    @Override
                    public Observable<List<TrackPointOther>> call(String responseBody) {
                        JSONObject data = WorkoutPointParser.parseEnvelope(responseBody);
                        String pointsJson = data.getString("points");
                        String encodedPoints = data.getString("encoding_points");
                        // Coordinates come from the encoded string and all other point fields from
                        // the "points" array. They are paired by index, so the two lists must be
                        // the same length; for example, 120 points with 119 coordinates raises
                        // onError.
                        List<LatLng> coordinates = RoutePreviewLimit.decodePoints(encodedPoints);
                        final List<TrackPointOther> points = JSON.parseArray(pointsJson, TrackPointOther.class);
                        if (points == null || coordinates == null || coordinates.size() != points.size()) {
                            throw new IllegalArgumentException("Invalid workout points");
                        }
                        for (int i = 0; i < points.size(); i++) {
                            TrackPointOther point = points.get(i);
                            LatLng coordinate = coordinates.get(i);
                            // The id is cleared so each parsed point is saved as a new row, and
                            // latitude and longitude are overwritten from the decoded coordinates.
                            point.setId(null);
                            point.setWorkoutId(workoutId);
                            point.setLatitude(coordinate.latitude);
                            point.setLongitude(coordinate.longitude);
                        }

                        android.database.sqlite.SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                        // Replaces this workout's cached rows in "trackpoint_other" using the
                        // expected count and the writer below. Any save returning a non-positive
                        // id throws inside the writer.
                        TrackpointReplacer.replaceWorkoutPoints(
                                db,
                                "trackpoint_other",
                                workoutId,
                                points.size(),
                                () -> {
                                    for (TrackPointOther point : points) {
                                        if (point.save() <= 0) {
                                            throw new IllegalStateException("Cannot cache workout points");
                                        }
                                    }
                                },
                                requireCurrentWork
                        );

                        return Observable.just(points);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void saveWorkout(final long workoutId, final int commentCount, final int likeCount) {
        // The lookup and write run on the io scheduler. A missing workout is skipped, and null
        // passes through to the empty action.
        Observable.just(workoutId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<WorkoutOther>>() {
                    @Override
                    public Observable<WorkoutOther> call(Long workoutId) {
                        WorkoutOther workout = SugarRecord.findById(WorkoutOther.class, workoutId);
                        if (workout != null) {
                            workout.setCommentCount(commentCount);
                            workout.setLikeCount(likeCount);
                            workout.save();
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkoutOther>() {
                    @Override
                    public void call(WorkoutOther workoutMuck) {
                        // do nothing
                    }
                });

    }

}
