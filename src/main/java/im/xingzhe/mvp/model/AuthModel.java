/*
 * Wraps two authentication HTTP requests as RxJava observables that run on the IO scheduler. One
 * asks the server to send a verification code and reports success as a boolean, and the other
 * fetches the server clock as a Unix timestamp. Each builds an OkHttp call through BiciHttpClient,
 * hands it to NetSubscribe to emit the response body, and then parses that body.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import app.service.api.AuthService2;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AuthModel implements AuthService2 {
    @Override
    public Observable<Boolean> getAuthCode(String phone, int type, int isVoice, long serviceTime) {
        // Callers get null rather than an Observable when no call is built, so they must check the
        // result before subscribing.
        Call call = BiciHttpClient.requestAuthcode(phone, type, isVoice, serviceTime);
        if (call != null) {
            return Observable.create(new NetSubscribe(call))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(String s) {
                            ServerJson serverJson = JSON.parseObject(s, ServerJson.class);
                            // Only a result code of 0 counts as success; every other code emits
                            // false instead of an error.
                            switch (serverJson.getResult()) {
                                case 0:
                                    return Observable.just(true);
                                default:
                                    return Observable.just(false);
                            }
                        }
                    });
        }
        return null;
    }

    @Override
    public Observable<Long> getServiceTime() {
        Call call = BiciHttpClient.requestServiceTime();
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(String s) {
                        // Stays 0 when the body is not valid JSON or lacks a numeric time_unix, so
                        // subscribers see 0 instead of an error.
                        long serviceTimeStamp = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            serviceTimeStamp = jsonObject.getLong("time_unix");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(serviceTimeStamp);
                    }
                });
    }
}
