/*
 * Implements the chat-server login service: requestEMPassword runs the password request on the io
 * scheduler and emits the chat password read from the "hx_pw" field of the response body.
 */
package im.xingzhe.mvp.model;

import android.util.Log;

import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import app.service.api.LoginService;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * App => EMChatServer 登录模块
 */
public class EMChatModel implements LoginService {

    private static final String TAG = "EMChatModelImpl";

    @Override
    public Observable<Boolean> login(final String phoneNum, final String pwd) {
        return null;
    }

    @Override
    public Observable<String> requestEMPassword() {
        Call call = BiciHttpClient.requestEMPassword();
        // NetSubscribe turns the Call into an Observable of the response body as a String, and
        // subscribeOn(io) keeps the request off the calling thread.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() { // 请求体内解析从BiciHttpClient得到的chatPassword
                    @Override
                    public Observable<String> call(String body) {
                        String chatPwd = null;
                        try {
                            JSONObject resJson = new JSONObject(body);
                            // getString throws JSONException when the body is not JSON or has no
                            // "hx_pw" key, and that error goes to the subscriber instead of a null
                            // password.
                            chatPwd = resJson.getString("hx_pw");
                            Log.d(TAG, "chat accountNumLogin password received");
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                        return Observable.just(chatPwd); // 好的传递给订阅者
                    }
                });
    }
}
