/*
 * Wraps two news requests as RxJava Observables whose network call runs on the IO scheduler. Each
 * one parses the server envelope into ServerJson and treats result 1 as success. requestNewsInfo
 * emits the first News in the "display_type" array, while sendNewsLike emits true. Any other
 * result, or a missing or empty array, ends the stream with an IllegalStateException.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.service.api.NewsService;

import im.xingzhe.model.json.News;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetOnSubscribe;

import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewsInfoModel implements NewsService {

    @Override
    public Observable<News> requestNewsInfo(long newsId) {
        Call call = BiciHttpClient.requestNewsInfo(newsId);
        // unsafeCreate defers the request until subscription, and subscribeOn moves it to an IO
        // thread. There is no observeOn, so items and errors reach the subscriber on that IO
        // thread.
        return Observable.unsafeCreate(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<News>>() {
                    @Override
                    public Observable<News> call(String s) {
                        ServerJson json = JSON.parseObject(s, ServerJson.class);
                        if (json.getResult() == 1) {
                            JSONObject data = JSON.parseObject(json.getData());
                            // "display_type" holds a JSON array string. Only its first element is
                            // emitted; a missing key or an empty array falls through to the
                            // parse-failure error, which carries the raw data.
                            if (data.containsKey("display_type")) {
                                String typeArrayString = data.getString("display_type");
                                List<News> list = JSON.parseArray(typeArrayString, News.class);
                                if (list.size() > 0) {
                                    return Observable.just(list.get(0));
                                }
                            }
                            return Observable.error(new IllegalStateException("parse news info failed. data=" + json.getData()));
                        } else {
                            return Observable.error(new IllegalStateException("request news detail info failed. res=" + json.getResult()));
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> sendNewsLike(long newsId) {
        Call call = BiciHttpClient.sendNewsLike(newsId);
        return Observable.unsafeCreate(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        ServerJson json = JSON.parseObject(s, ServerJson.class);
                        // Success carries no payload: a single true is emitted and the stream
                        // completes.
                        if (json.getResult() == 1) {
                            return Observable.just(true);
                        } else {
                            return Observable.error(new IllegalStateException("request news detail info failed. res=" + json.getResult()));
                        }
                    }
                });
    }
}
