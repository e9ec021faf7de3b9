/*
 * Fetches news categories and the news list for one category from the server, extracts one field
 * from the data section of the response, and writes that field to the local cache. getNewsType
 * answers from the cache immediately when it can and then refreshes the cache in the background;
 * otherwise it waits for the network and reports through the callback on the main thread.
 * requestNews returns an observable that does the network and parsing work on the IO scheduler and
 * lets the caller choose the thread that observes it. Both parsers emit null instead of an error
 * when the expected key is missing or the data is not valid JSON.
 */
package im.xingzhe.mvp.presetner;

import com.alibaba.fastjson.JSON;

import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.model.json.News;
import im.xingzhe.model.json.NewsType;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewsLoader {
    /**
     * Both callback methods run on the main thread when the data comes from the network. When the
     * data comes from the cache, onLoad runs on the thread that called getNewsType.
     */
    public interface NewsTypeCallback {
        void onLoad(List<NewsType> newsTypes);

        void onFailed(String message);
    }

    /**
     * Returns true when nothing was cached and the result will arrive later through the callback.
     * Returns false when the cached list has already been delivered synchronously. The callback
     * may be null.
     */
    public static boolean getNewsType(final NewsTypeCallback callback) {
        List<CacheEntity> list = CacheManager.getInstance().getCache(CacheType.NewsTypes);
        // The type id -1 with page and rows of 0 is the request whose response is expected to
        // contain a news_type field.
        Call call = BiciHttpClient.requestNews(-1, 0, 0);
        Observable<List<NewsType>> newsTypeListObservable = Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<NewsType>>>() {
                    @Override
                    public Observable<List<NewsType>> call(String result) {
                        // Runs on the IO scheduler. It emits the parsed list, or null when
                        // news_type is missing or the data string is not a valid JSON object.
                        ServerJson serverJson = JSON.parseObject(result, ServerJson.class);
                        List<NewsType> list = null;
                        try {
                            JSONObject data = new JSONObject(serverJson.getData());
                            if (data.has("news_type")) {
                                String newsTypeJson = data.getString("news_type");
                                AppLog.d("hh", "newsTypeJson:" + newsTypeJson);
                                list = JSON.parseArray(newsTypeJson, NewsType.class);
                                // The parsed list is serialized again and cached, so the
                                // cache-first branch can read it back with JSON.parseArray.
                                String content = JSON.toJSONString(list);
                                CacheManager.getInstance().save(CacheType.NewsTypes, content, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(list);
                    }

                });
        // The cache-first branch only uses the first cached entry.
        if (list.isEmpty()) {
            // The callback is notified of a network failure only in this branch; a failed
            // background refresh is not reported.
            newsTypeListObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NewsType>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }

                @Override
                public void onNext(List<NewsType> newsTypes) {
                    if (callback != null) {
                        callback.onLoad(newsTypes);
                    }
                }
            });
            return true;
        } else {
            // load cache first
            CacheEntity entity = list.get(0);
            if (callback != null) {
                // The cached types are delivered before the network request is made, so the caller
                // can render them straight away.
                callback.onLoad(JSON.parseArray(entity.getContent(), NewsType.class));
            }
            // then load from server.
            newsTypeListObservable.subscribe(new Subscriber<List<NewsType>>() {
                // This refresh exists for its side effect of rewriting the cache in the flatMap;
                // its results and errors are discarded, and it is not moved to the main thread.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<NewsType> newsTypes) {

                }
            });
            return false;
        }

    }

    /**
     * The page and rows values are passed through to the request unchanged. The returned
     * observable emits null when the response has no display_type field.
     */
    public static Observable<List<News>> requestNews(final int newsTypeId, int page, int rows) {
        Call call = BiciHttpClient.requestNews(newsTypeId, page, rows);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<News>>>() {
                    @Override
                    public Observable<List<News>> call(String result) {
                        ServerJson serverJson = JSON.parseObject(result, ServerJson.class);
                        List<News> list = null;
                        try {
                            JSONObject data = new JSONObject(serverJson.getData());
                            if (data.has("display_type")) {
                                String newsJson = data.getString("display_type");
                                list = JSON.parseArray(newsJson, News.class);
                                // The raw display_type JSON is cached under the category id, so
                                // each category keeps its own cached news list.
                                CacheManager.getInstance().save(CacheType.NewsContent, newsTypeId, newsJson, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(list);
                    }

                });
    }

}
