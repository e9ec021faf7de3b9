/*
 * Uploads the map id chosen for a workout and emits the server's code and message as ResponseData.
 * A custom OnSubscribe runs the call synchronously on the IO scheduler and emits the body only for
 * a successful response; other codes complete without emitting. flatMap then parses "code" and
 * "msg" with fastjson.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.service.api.WorkoutMapService;

import im.xingzhe.model.data.ResponseData;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMapUploadModel implements WorkoutMapService {


    @Override
    public Observable<ResponseData> uploadWorkoutMapId(long workoutId, int id) {

        final Call call = BiciHttpClient.uploadWorkoutMapId(workoutId, id);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Response response = null;
                try {
                    // A blocking call, made off the caller's thread by subscribeOn(io) below.
                    response = call.execute();

                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        AppLog.d("response", " response : " + response + " body : " + body);
                        // The body is read before this check, so an unsubscribed or canceled
                        // stream still consumes it but gets no item.
                        if (!subscriber.isUnsubscribed() && !call.isCanceled()) {
                            subscriber.onNext(body);
                        }
                    } else if (response.code() == 403) {
                        response.body().string();
                    } else if (response.code() == 400) {
                        response.body().string();
                    } else {
                        response.body().close();
                    }
                    subscriber.onCompleted();
                } catch (IOException | IllegalStateException e) {
                    // IllegalStateException is caught along with IO failures and sent as onError
                    // instead of escaping the subscribe call.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseData>>() {
                    @Override
                    public Observable<ResponseData> call(String response) {
                        // If parsing throws, the exception is ignored and the value is still
                        // emitted: null when parseObject failed, or an object with no code or msg
                        // when a later step failed, such as a missing "code".
                        ResponseData responseData = null;
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            responseData = new ResponseData();
                            responseData.setCode(jsonObject.getInteger("code"));
                            responseData.setMsg(jsonObject.getString("msg"));
                        } catch (Exception ex) {

                        }

                        return Observable.just(responseData);
                    }
                });
    }

}
