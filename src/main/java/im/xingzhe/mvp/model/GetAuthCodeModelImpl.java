/*
 * Wraps two server requests as RxJava Observables. One asks the server to send an auth code to a
 * mobile number and reduces the reply to a single Boolean. The other fetches the server's Unix
 * time as a Long. Both get an OkHttp Call from BiciHttpClient, wrap it in NetSubscribe, run it on
 * the io scheduler and parse the response body in flatMap. Neither switches back to the main
 * thread, so subscribers receive their values on an io thread.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.json.ServerJson;
import im.xingzhe.mvp.model.i.IGetAuthCodeModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Model层数据处理Impl
 * <p/>
 */
public class GetAuthCodeModelImpl implements IGetAuthCodeModel {

    /**
     * 获取验证码
     * @param mobile      手机号
     * @param codeType    验证码类型
     * @param isVoice     是否语音验证码
     * @param serviceTime 服务器时间
     */
    @Override
    public Observable<Boolean> getAuthCode(String mobile, int codeType, int isVoice, long serviceTime){
        Call call = BiciHttpClient.requestAuthcode(mobile, codeType, isVoice, serviceTime);
        // When the request builder yields no Call, this method returns null instead of an
        // Observable, so callers must check for null before subscribing.
        if(null == call){
            return null;
        }
         return Observable.create(new NetSubscribe(call))
                 .subscribeOn(Schedulers.io())
                 .flatMap(new Func1<String, Observable<Boolean>>() {
                     @Override
                     public Observable<Boolean> call(String result) {
                         ServerJson json = JSON.parseObject(result, ServerJson.class);
                         // Only a result field equal to 1 counts as success. Any other value emits
                         // false rather than an error, so a reply the server rejects and one it
                         // accepts both arrive as one Boolean.
                         if(json.getResult() == 1){
                             return Observable.just(true);
                         } else {
                             return Observable.just(false);
                         }

                     }
                 });
    }

    @Override
    public Observable<Long> getServiceTime() {
        Call call = BiciHttpClient.requestServiceTime();
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(String result) {
                        // Starting at 0 means a body without a readable time_unix still emits a
                        // value: the JSONException is only logged, so a body of {} yields 0L
                        // instead of failing the stream.
                        long timeUnix = 0;
                        try {
                            timeUnix = new JSONObject(result).getLong("time_unix");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(timeUnix);
                    }
                });
    }
}
