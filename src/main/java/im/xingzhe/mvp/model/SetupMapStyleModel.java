/*
 * Uploads the chosen map style for a workout and turns the server's reply into a ResponseData. The
 * HTTP call is built as soon as uploadWorkoutMapId runs, but it executes only when the Observable
 * is subscribed, on the io scheduler. A successful body is emitted once as a string, and flatMap
 * then parses it with fastjson into code and msg. A 400, a 403 or any other unsuccessful status
 * emits nothing and just completes, while IO errors reach onError.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.data.ResponseData;
import im.xingzhe.mvp.model.i.ISetupMapStyleModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;

import java.io.IOException;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SetupMapStyleModel implements ISetupMapStyleModel {
    @Override
    public Observable<ResponseData> uploadWorkoutMapId(final long serverId, final int styleId) {
        // The same Call object serves every subscription. OkHttp lets a Call execute once, so a
        // second subscription gets an IllegalStateException, which is caught below and sent to
        // onError.
        final Call call = BiciHttpClient.uploadWorkoutMapId(serverId, styleId);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    okhttp3.Response response = call.execute();
                    if(response.isSuccessful()){
                        String resp = response.body().string();
                        Log.d("response", " response : "+response+" body : "+resp);
                        // The body is emitted only while the subscriber is still subscribed and
                        // the call was not cancelled.
                        if(!subscriber.isUnsubscribed() && !call.isCanceled())
                            subscriber.onNext(resp);
                    }else if(response.code()==403){
                        String resp = response.body().string();
                    }else if (response.code()==400){
                        String resp = response.body().string();
                    }else{
                        // Other unsuccessful statuses only close the body, which releases the
                        // connection without reading it.
                        response.body().close();
                    }
                    // Completion follows every status branch, so on 400, 403 or other failures the
                    // subscriber sees onCompleted with no item and flatMap never runs.
                    subscriber.onCompleted();
                } catch (IOException|IllegalStateException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<ResponseData>>() {
            @Override
            public Observable<ResponseData> call(String s) {
                // If parseObject throws, data stays null and null is emitted as the item. Parse
                // exceptions are swallowed rather than sent to onError.
                ResponseData data = null;
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    data = new ResponseData();
                    data.setCode(jsonObject.getInteger("code"));
                    data.setMsg(jsonObject.getString("msg"));
                }catch (Exception ignored){
                }
                return Observable.just(data);
            }
        });
    }
}
