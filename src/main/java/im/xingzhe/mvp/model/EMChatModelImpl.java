/*
 * Fetches the chat account password from the server as a single-value RxJava stream, running the
 * HTTP call on the IO scheduler and pulling the password out of the JSON response body.
 */
package im.xingzhe.mvp.model;

import android.util.Log;

import im.xingzhe.mvp.model.i.IEMChatModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EMChatModelImpl implements IEMChatModel {
    private static final String TAG = "EMChatModelImpl";

    @Override
    public Observable<String> requestEMPassword() {
        Call call = BiciHttpClient.requestEMPassword();
        // The request is only sent once a caller subscribes, and it then runs on the IO scheduler.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // getString throws when the hx_pw key is absent, so a body without it
                            // ends the stream with an error instead of emitting a null password.
                            String ptPassword = obj.getString("hx_pw");
                            Log.d(TAG, "chat accountNumLogin password received");
                            return Observable.just(ptPassword);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> login(final String username, String password) {
        return null;
    }

}
