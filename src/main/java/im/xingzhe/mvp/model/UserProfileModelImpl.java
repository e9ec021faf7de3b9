/*
 * Loads a user's profile and that user's workouts from the server and delivers each result to the
 * caller's Subscriber on the Android main thread. Both requests run on the io scheduler. The
 * profile is parsed with fastjson into ServerUser, while the workout list is parsed with org.json,
 * since the Workout constructor takes an org.json object.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.i.IUserProfileModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserProfileModelImpl implements IUserProfileModel {

    @Override
    public void requestUserInfo(long userId, Subscriber<ServerUser> subscriber) {
        Call call = BiciHttpClient.getUserInfo(userId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ServerUser>>() {
                    @Override
                    public Observable<ServerUser> call(String s) {
                        ServerUser user = JSON.parseObject(s, ServerUser.class);
                        return Observable.just(user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    @Override
    public void requestOtherWorkout(long userId, int start, int limited, Subscriber<List<Workout>> subscriber) {
        // start and limited are passed straight into the request, so the caller controls paging.
        Call call = BiciHttpClient.requestUserWorkout(userId, start, limited);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Workout>>>() {
                    @Override
                    public Observable<List<Workout>> call(String s) {
                        try {
                            // The response must be a top-level JSON array. Each element becomes
                            // one Workout, in array order, and the list is presized to the element
                            // count.
                            JSONArray arr = new JSONArray(s);
                            List<Workout> workouts = new ArrayList<>(arr.length());
                            for (int i = 0; i < arr.length(); i++) {
                                final JSONObject json = arr.getJSONObject(i);
                                Workout workout = new Workout(json, false);
                                workouts.add(workout);
                            }

                            return Observable.just(workouts);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
