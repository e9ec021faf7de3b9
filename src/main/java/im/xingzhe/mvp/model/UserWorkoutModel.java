/*
 * Fetches another user's workout list or profile from the server and delivers the parsed result to
 * the caller's Subscriber on the main thread. Both methods start the request through NetSubscribe
 * on the io scheduler and parse the response text there. The workout list uses org.json and turns
 * a malformed response into a null list, while the profile uses fastjson, whose failures reach
 * onError.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import app.service.api.UserWorkoutService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserWorkoutModel implements UserWorkoutService {

    /**
     * 获取用户骑行记录
     * @param userId
     * @param start
     * @param count
     * @param ts
     */
    @Override
    public void requestOtherWorkout(long userId, int start, int count, Subscriber<List<Workout>> ts) {
        Call call = BiciHttpClient.requestUserWorkout(userId, start, count);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Workout>>>() {
                    @Override
                    public Observable<List<Workout>> call(String s) {
                        try {
                            // The response is expected to be a bare JSON array with one object per
                            // workout.
                            JSONArray array = new JSONArray(s);
                            List<Workout> workouts = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                Workout workout = new Workout(array.getJSONObject(i), false);
                                workouts.add(workout);
                            }
                            return Observable.just(workouts);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON arrives as onNext(null) rather than onError, so the
                            // subscriber must handle a null list.
                            return Observable.just(null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }

    /**
     * 获取用户信息
     * @param userId
     * @param ts
     */
    @Override
    public void requestUserInfo(long userId, Subscriber<ServerUser> ts){
        Call call = BiciHttpClient.getUserInfo(userId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ServerUser>>() {
                    @Override
                    public Observable<ServerUser> call(String s) {
                        // A parse failure thrown here is routed by RxJava to the subscriber's
                        // onError.
                        return Observable.just(JSON.parseObject(s, ServerUser.class));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ts);
    }
}
