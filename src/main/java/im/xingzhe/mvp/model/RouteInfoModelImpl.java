/*
 * Supplies Rx streams for a route's detail screen: its comments from the cache or the server, the
 * route record from the local database or the server, deleting a comment, changing collection
 * state, and downloading the route track. Each network method wraps an OkHttp Call in
 * NetSubscribe, subscribes on the io scheduler, and parses the body string in a flatMap, where a
 * JSONException becomes an error emission. Both comment paths go through parseComments.
 * parseComments writes the comment and download counts onto the given Dorrorix and puts unsent
 * post-queue comments, marked with time -1 or -2, in front of the parsed ones. downloadRoute fills
 * the given Dorrorix from the response and saves it only when it already has a local id.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.model.i.IRouteInfoModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.DorrorixUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteInfoModelImpl implements IRouteInfoModel {

    @Override
    public Observable<List<DorrorixComment>> readCommentsFromCache(final Dorrorix dorrorix) {
        // The server id is emitted just to move the work onto the io scheduler; the lookup below
        // reads it from dorrorix again and ignores aLong.
        return Observable.just(dorrorix.getServerId()).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<DorrorixComment>>>() {
                    @Override
                    public Observable<List<DorrorixComment>> call(Long aLong) {
                        List<DorrorixComment> commentList = new ArrayList<DorrorixComment>();
                        // getCache may give null; the loop condition then skips straight to
                        // returning an empty list.
                        List<CacheEntity> list = CacheManager.getInstance().getCache(CacheType.DorrorixComment, dorrorix.getServerId());
                        boolean queuedAdded = false;
                        for (int i = 0; list != null && i < list.size(); i++) {
                            CacheEntity cacheEntity = list.get(i);
                            try {
                                // parseComments also overwrites the comment and download counts on
                                // dorrorix, so the last entry that parses wins.
                                List<DorrorixComment> serverList = parseComments(cacheEntity.getContent(), dorrorix);
                                for (DorrorixComment comment : serverList) {
                                    // Queued comments (time -1 or -2) are taken from the first parsed entry only.
                                    if (!queuedAdded || (comment.getTime() != -1L && comment.getTime() != -2L)) {
                                        commentList.add(comment);
                                    }
                                }
                                // Every parse re-reads the post queue, so each entry would repeat
                                // the same queued comments. The flag is set even when an entry had
                                // none, so from the second parsed entry on, any comment with time
                                // -1 or -2 is dropped.
                                queuedAdded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.just(commentList);
                    }
                });
    }

    @Override
    public Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix dorrorix) {
        // Starts at index 0; the overload below passes the index and 20 on to
        // requestDorrorixComment.
        return requestCommentFromServers(dorrorix, 0);
    }

    @Override
    public Observable<List<DorrorixComment>> requestCommentFromServers(final Dorrorix dorrorix, int index) {
        Call call = BiciHttpClient.requestDorrorixComment(dorrorix.getServerId(), index, 20);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<DorrorixComment>>>() {
                    @Override
                    public Observable<List<DorrorixComment>> call(String s) {
                        try {
                            // The server page is not written to the cache here. Queued comments
                            // from the post queue are still put in front of it.
                            List<DorrorixComment> serverList = parseComments(s, dorrorix);
                            return Observable.just(serverList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Dorrorix> queryDorrorix(Dorrorix dorrorix) {
        // A null route yields one null emission rather than an error, so subscribers must handle a
        // null value.
        if (dorrorix == null) {
            return Observable.just(null);
        }
        return Observable.just(dorrorix.getServerId()).subscribeOn(Schedulers.io()).map(new Func1<Long, Dorrorix>() {
            @Override
            public Dorrorix call(Long aLong) {
                // Looks up by server id, not by the local id.
                return Dorrorix.getByServerId(aLong);
            }
        });
    }

    @Override
    public Observable<Dorrorix> requestRouteInfo(Dorrorix dorrorix) {
        Call call = BiciHttpClient.requestDorrorixInfo(dorrorix.getServerId(), 4);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String s) {
                        try {
                            // A new Dorrorix is parsed from the response. The route passed in is
                            // used only for its server id and is not changed.
                            Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(new JSONObject(s), true);
                            return Observable.just(dorrorix);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteRouteComment(long routeId, long commentId) {
        Call call = BiciHttpClient.deleteCommentForDorrorix(routeId, commentId);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // A result of 0 gives true and any other value gives false. A missing
                            // result key or a body that isn't JSON makes getInt or the constructor
                            // throw, which ends the stream with an error.
                            if (object.getInt("result") == 0)
                                return Observable.just(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just(false);
                    }
                });
    }

    @Override
    public Observable<Boolean> routeCollectionControl(long dorrorixId, int action) {
        Call call = BiciHttpClient.dorrorixCollectionControl(dorrorixId, action);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // The body is not read, so any string emitted by the call maps to true.
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Dorrorix> downloadRoute(final Dorrorix dorrorix) {
        Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
        // Kept in a final local so the flatMap can still reach the HTTP response after the body
        // string has arrived.
        final NetSubscribe netSubscribe = new NetSubscribe(call);
        return Observable.create(netSubscribe).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String s) {
                        try {
                            if (netSubscribe.getResponse() == null) {
                                return Observable.error(new IllegalStateException("response is missing"));
                            }
                            // The format is chosen from the URL of the final request, the one
                            // OkHttp ended on after any redirects. Lowercasing makes the extension
                            // match ignore case.
                            String url = netSubscribe.getResponse().request().url().toString().toLowerCase();
                            // With getHttpDomain() == 1 a URL ending ".json" is parsed as
                            // direction JSON. With any other value the URL must end ".jsontest"
                            // for that. Anything else, for example ".../route.gpx", goes to the
                            // GPX parser.
                            boolean isJSON = url.endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest");
                            if (isJSON) {
                                DorrorixUtil.parseDirection(s, null, dorrorix, dorrorix.getSourceType());
                            } else {
                                DorrorixUtil.parseGpxFile(s, dorrorix);
                            }

                            // A route with no local id (null) is filled and returned but never
                            // saved. A saved route also has its need-update flag cleared.
                            if (dorrorix.getId() != null) {
                                dorrorix.setNeedUpdate(false);
                                dorrorix.save();
                            }
                            return Observable.just(dorrorix);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * @return 返回本地缓存的评论与服务器读取的评论集合
     */
    private List<DorrorixComment> parseComments(String data, Dorrorix dorrorix) throws JSONException {
        // A body that isn't a JSON object throws here, before any field of dorrorix is touched.
        JSONObject object = new JSONObject(data);
        // The counts are written straight onto the caller's dorrorix as a side effect of parsing.
        dorrorix.setCommentCount(JsonUtil.getIntegerValue("comment_num", object));
        dorrorix.setDownloadCount(JsonUtil.getIntegerValue("download_time", object));
        JSONArray array = JsonUtil.getArrayValue("comment", object);
        List<DorrorixComment> commentList = new ArrayList<DorrorixComment>();

        // A missing or empty comment array leaves only the queued comments, if any.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                commentList.add(new DorrorixComment(temp));
            }
        }

        // 从缓存数据库中读取未发送成功的数据
        List<PostQueue> tempList = new PostQueueModelImpl().getTypedPostQueueSync(PostQueue.TYPE_DORRORIX_COMMENT, dorrorix.getServerId(), true);
        if (tempList != null && !tempList.isEmpty()) {
            for (int i = 0; i < tempList.size(); i++) {
                PostQueue postQueue = tempList.get(i);
                DorrorixComment comment = JSON.parseObject(postQueue.getContent(), DorrorixComment.class);
                // Failed posts get -2 and the rest get -1. readCommentsFromCache relies on these
                // markers to keep the queued comments from one cache entry only.
                comment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2L : -1L);
                // Inserting at index 0 puts queued comments before the server comments, in reverse
                // queue order. For example, queue A, B with server list S gives B, A, S.
                commentList.add(0, comment);
            }
        }
        return commentList;
    }

}
