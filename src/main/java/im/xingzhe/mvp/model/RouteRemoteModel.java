/*
 * Talks to the server about a single route: its comments, its info, its track file, deleting a
 * comment and changing its collection state. Comment lists from the server and from the cache both
 * pass through parseComments. It copies the comment and download counts into the passed dorrorix
 * and puts comments still waiting in the local post queue at the front. Those queued comments are
 * marked with time -1 or -2, which readCommentsFromCache relies on to add them only once. The
 * network methods use NetSubscribe on the io scheduler and turn parse failures into error
 * emissions.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DorrorixHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.service.api.RouteCommentService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteRemoteModel implements RouteCommentService {

    /**
     * Also writes the comment and download counts from the body into the given dorrorix. A body that
     * is not a JSON object throws JSONException. A missing or empty "comment" array yields no
     * server comments, but queued ones are still added.
     */
    private List<DorrorixComment> parseComments(String body, Dorrorix dorrorix) throws JSONException {
        JSONObject json = new JSONObject(body);
        dorrorix.setCommentCount(JsonValueUtils.getIntegerValue("comment_num", json));
        dorrorix.setDownloadCount(JsonValueUtils.getIntegerValue("download_time", json));

        JSONArray jsonArray = JsonValueUtils.getArrayValue("comment", json);
        List<DorrorixComment> comments = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject comment = jsonArray.getJSONObject(i);
                DorrorixComment dorrorixComment = new DorrorixComment(comment);
                comments.add(dorrorixComment);
            }
        }

        // Pending local comments (still in the post queue) go to the front of the list
        PostQueueRepository postQueueRepository = new PostQueueRepository();
        // Queued comment posts are read by this route's server id, so the same pending comments
        // are added on every call.
        List<PostQueue> postQueues = postQueueRepository.getTypedPostQueueSync(PostQueue.TYPE_DORRORIX_COMMENT, dorrorix.getServerId(), true);
        if (postQueues != null && !postQueues.isEmpty()) {
            for (int i = 0; i < postQueues.size(); i++) {
                PostQueue postQueue = postQueues.get(i);
                DorrorixComment dorrorixComment = JSON.parseObject(postQueue.getContent(), DorrorixComment.class);
                // The time field marks queued comments: -2 for a failed post and -1 for any other
                // state. readCommentsFromCache filters on these values.
                dorrorixComment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                // Inserting each at index 0 reverses the queue order. Queued A and B followed by
                // server comment S give B, A, S.
                comments.add(0, dorrorixComment);
            }
        }

        return comments;
    }

    @Override
    public Observable<Boolean> deleteRouteComment(long routeServerId, long commentServerId) {
        Call call = BiciHttpClient.deleteCommentForDorrorix(routeServerId, commentServerId);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String body) {
                        try {
                            JSONObject result = new JSONObject(body);
                            // Result 0 yields true and any other number yields false. A body
                            // without an integer "result" throws and becomes an error.
                            if (result.getInt("result") == 0) {
                                return Observable.just(true);
                            } else {
                                return Observable.just(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Dorrorix> downloadRoute(final Dorrorix dorrorix) {
        // Only the server type, server id and uuid of the passed dorrorix build the request, and
        // the parsed track is then written into that same object.
        Call call = BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
        final NetSubscribe netSubscribe = new NetSubscribe(call);
        return Observable.create(netSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String body) {
                        try {
                            // The URL is read from the response NetSubscribe kept for this call,
                            // since the body string alone does not show the format.
                            if (netSubscribe.getResponse() != null) {
                                String url = netSubscribe.getResponse().request().url().toString();
                                // Suffixes are compared in lower case with Locale.ROOT, so ".GPX"
                                // matches too. Any other suffix leaves the dorrorix unparsed, but it
                                // is still saved and emitted.
                                if (url.toLowerCase(Locale.ROOT).endsWith(".json") || url.toLowerCase(Locale.ROOT).endsWith(".jsontest")) {
                                    // Construct a direction from a json direction format.
                                    DorrorixHelper.parseDirection(body, null, dorrorix, dorrorix.getSourceType());
                                } else if (url.toLowerCase(Locale.ROOT).endsWith(".gpx") || url.toLowerCase(Locale.ROOT).endsWith(".gpxtest")) {
                                    DorrorixHelper.parseGpxFile(body, dorrorix);

                                }
                                // Only a dorrorix that already has a local id is saved, with
                                // needUpdate cleared. An unsaved one is emitted without being
                                // stored.
                                if (dorrorix.getId() != null) {
                                    dorrorix.setNeedUpdate(false);
                                    dorrorix.save();
                                }
                                return Observable.just(dorrorix);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        // Reached only when NetSubscribe holds no response even though a body was
                        // emitted.
                        return Observable.error(new IllegalStateException("No response for route download"));
                    }
                });
    }

    @Override
    public Observable<Dorrorix> queryDorrorix(final Dorrorix dorrorix) {
        // A null dorrorix emits a single null instead of an error.
        if (dorrorix == null) {
            return Observable.just(null);
        }

        return Observable.just(dorrorix.getServerId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Dorrorix>() {
                    @Override
                    public Dorrorix call(Long serverId) {
                        // The passed object supplies only its server id. The emitted Dorrorix is the
                        // one loaded from the database.
                        return Dorrorix.getByServerId(serverId);
                    }
                });
    }

    @Override
    public Observable<List<DorrorixComment>> readCommentsFromCache(final Dorrorix dorrorix) {
        // Every cached entry for this server id is parsed and appended, and an entry that fails to
        // parse is skipped. Each parsed entry overwrites the dorrorix's counts, so the last entry
        // wins.
        return Observable.just(dorrorix.getServerId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<DorrorixComment>>>() {
                    @Override
                    public Observable<List<DorrorixComment>> call(Long serverId) {
                        List<DorrorixComment> comments = new ArrayList<>();
                        // Cache entries are fetched by the captured dorrorix's server id, which is
                        // the same value as the emitted serverId.
                        List<CacheEntity> cached = CacheManager.getInstance().getCache(CacheType.DorrorixComment, dorrorix.getServerId());
                        boolean queuedAdded = false;
                        for (int i = 0; cached != null && i < cached.size(); i++) {
                            CacheEntity cache = cached.get(i);
                            try {
                                for (DorrorixComment comment : parseComments(cache.getContent(), dorrorix)) {
                                    // Queued comments (time -1 or -2) are taken from the first parsed entry only.
                                    if (!queuedAdded || (comment.getTime() != -1L && comment.getTime() != -2L)) {
                                        comments.add(comment);
                                    }
                                }
                                // The flag is set only after an entry parses. If the first entry
                                // fails, the next parsed entry still contributes the queued
                                // comments. It is also set when the first parsed entry yielded no
                                // queued comments.
                                queuedAdded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.just(comments);
                    }
                });
    }

    @Override
    public Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix dorrorix) {
        // Starts at offset 0. The overload below asks for a page of 20 from the given offset.
        return requestCommentFromServers(dorrorix, 0);
    }

    @Override
    public Observable<Dorrorix> requestRouteInfo(Dorrorix dorrorix) {
        Call call = BiciHttpClient.requestDorrorixInfo(dorrorix.getServerId(), 4);
        NetSubscribe netSubscribe = new NetSubscribe(call);

        return Observable.create(netSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(String body) {
                        try{
                            JSONObject responseJson = new JSONObject(body);
                            // A new Dorrorix is built from the body. The argument only supplies
                            // the server id and is neither updated nor saved, and a null parse
                            // result is emitted as it is.
                            Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(responseJson, true);
                            return Observable.just(dorrorix);
                        }catch (JSONException e){
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> routeCollectionControl(long routeId, int control) {
        Call call = BiciHttpClient.dorrorixCollectionControl(routeId, control);
        NetSubscribe netSubscribe = new NetSubscribe(call);
        return Observable.create(netSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String body) {
                        // The body is not read, so any body emitted for this call maps to true.
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<List<DorrorixComment>> requestCommentFromServers(final Dorrorix dorrorix, int offset) {
        // The page size is fixed at 20, and the offset is passed through unchanged, so callers
        // advance it themselves.
        Call call = BiciHttpClient.requestDorrorixComment(dorrorix.getServerId(), offset, 20);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<DorrorixComment>>>() {
                    @Override
                    public Observable<List<DorrorixComment>> call(String body) {
                        try {
                            // As a side effect, this also updates the counts on the passed
                            // dorrorix.
                            return Observable.just(parseComments(body, dorrorix));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }
}
