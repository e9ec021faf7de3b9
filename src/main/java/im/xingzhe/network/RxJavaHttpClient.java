/*
 * Turns the app server's replies into typed values through RxJava 1 Observables. Most methods take
 * a ready okhttp3 Call from BiciHttpClient and wrap it with request, which gives an Observable of
 * the reply body on the io scheduler. They then map the body through payload into route
 * collections, a club or a plain success flag. The route update instead goes through
 * NetOnSubscribe and hands the downloaded body to DorrorixUtil, which rewrites the given Dorrorix.
 * JSON errors caught in the maps are rethrown as IllegalStateException, and the map operator
 * passes any exception thrown inside it to the subscriber's onError, so bad JSON and failed
 * requests reach callers the same way.
 */
package im.xingzhe.network;

import com.google.gson.Gson;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.DorrorixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * BiciHttpClient's requests as Observables that give the parsed answer: the recommended route
 * collections and their likes, the user's primary club, and a fresh copy of a stored route. They
 * run on the io scheduler; a failed request ends in onError (NetSubscribe.ApiException for an
 * HTTP error).
 */
public class RxJavaHttpClient {

    /**
     * The payload of a reply: its "data" when the reply wraps it, else the reply itself.
     */
    private static Object payload(String body) throws JSONException {
        // nextValue reads the first JSON value of the body, so a reply may be an object, an array
        // or a bare value.
        Object json = new org.json.JSONTokener(body).nextValue();
        // Example: {"code":0,"data":[...]} gives the array, while a bare [...] or an object
        // without a "data" key comes back whole; a "data" of JSON null comes back as
        // JSONObject.NULL, not Java null.
        if (json instanceof JSONObject && ((JSONObject) json).has("data")) {
            return ((JSONObject) json).get("data");
        }
        return json;
    }

    /**
     * subscribeOn moves the subscription, and with it the NetSubscribe run of the call, onto the
     * io scheduler; the map steps below run on that same thread unless the caller adds observeOn.
     */
    private static Observable<String> request(okhttp3.Call call) {
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }

    public static Observable<List<RecommendationDorrorix>> requestDorrorixCollectionList(
            int type, int page, int limit, double lat, double lng, long provinceId) {
        return request(BiciHttpClient.requestDorrorixCollectionList(type, page, limit, lat, lng, provinceId))
                .map(new Func1<String, List<RecommendationDorrorix>>() {
                    @Override
                    public List<RecommendationDorrorix> call(String body) {
                        try {
                            // The payload must be a JSON array here; an object, a bare value or
                            // JSONObject.NULL fails the cast and is reported as a bad collection
                            // list. The list is presized to the array length and keeps the
                            // server's order.
                            JSONArray array = (JSONArray) payload(body);
                            List<RecommendationDorrorix> list = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new RecommendationDorrorix(array.getJSONObject(i)));
                            }
                            return list;
                        } catch (JSONException | ClassCastException e) {
                            throw new IllegalStateException("bad collection list", e);
                        }
                    }
                });
    }

    public static Observable<RecommendationDorrorix> requestDorrorixCollectionDetail(long id) {
        return request(BiciHttpClient.requestDorrorixCollectionDetail(id))
                .map(new Func1<String, RecommendationDorrorix>() {
                    @Override
                    public RecommendationDorrorix call(String body) {
                        try {
                            // The cast needs an object payload; an array or JSONObject.NULL throws
                            // ClassCastException, which becomes IllegalStateException.
                            return new RecommendationDorrorix((JSONObject) payload(body));
                        } catch (JSONException | ClassCastException e) {
                            throw new IllegalStateException("bad collection", e);
                        }
                    }
                });
    }

    /**
     * True once the server took the like.
     */
    public static Observable<Boolean> postDorrorixCollectionLike(long id) {
        return request(BiciHttpClient.postDorrorixCollectionLike(id))
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String body) {
                        // The body is not read, so any reply that reaches map counts as taken;
                        // failed requests end in onError before this step.
                        return true;
                    }
                });
    }

    /**
     * The user's primary club, or null when there is none.
     */
    public static Observable<ClubV4> getPrimaryClub() {
        return request(BiciHttpClient.getPrimaryClub())
                .map(new Func1<String, ClubV4>() {
                    @Override
                    public ClubV4 call(String body) {
                        try {
                            Object data = payload(body);
                            // A "data" of JSON null, an array or a bare value means no primary
                            // club and gives null; Gson then parses an object only, through its
                            // string form.
                            if (!(data instanceof JSONObject)) {
                                return null;
                            }
                            return new Gson().fromJson(data.toString(), ClubV4.class);
                        } catch (JSONException e) {
                            throw new IllegalStateException("bad club", e);
                        }
                    }
                });
    }

    /**
     * True once the server took the club as the user's primary one.
     */
    public static Observable<Boolean> postPrimaryClub(long teamId) {
        return request(BiciHttpClient.setPrimaryClub(teamId))
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String body) {
                        // As with the like, success here means only that no error came first.
                        return true;
                    }
                });
    }

    /**
     * Downloads the stored route's track anew and replaces the local one (a GPX or a direction
     * JSON file, by the file's suffix); true when it was read.
     */
    public static Observable<Boolean> updateLocalDorrorix(final Dorrorix dorrorix) {
        // NetOnSubscribe emits a Response that gives the request, the raw reply and the body text,
        // rather than the body string alone.
        return Observable.create(new NetOnSubscribe.Builder(
                BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid())).build())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        try {
                            // A non-2xx reply gives false here rather than an error, so
                            // subscribers must check the value as well as onError.
                            if (!response.getResponse().isSuccessful()) {
                                return false;
                            }
                            // Lower-casing lets a suffix such as .JSON match. When getHttpDomain
                            // is 1, a URL ending .json is read as direction JSON; otherwise a URL
                            // ending .jsontest is. Every other URL is read as GPX.
                            String url = response.getRequest().url().toString().toLowerCase();
                            String body = response.getBodyString();
                            boolean release = App.getContext().getHttpDomain() == 1;
                            if (url.endsWith(release ? ".json" : ".jsontest")) {
                                // The update counts as read only when the parser returns more than
                                // zero; a zero result gives false.
                                return DorrorixUtil.parseDirection(body, null, dorrorix, dorrorix.getSourceType()) > 0;
                            }
                            return DorrorixUtil.parseGpxFile(body, dorrorix) > 0;
                        } catch (IOException | JSONException e) {
                            throw new IllegalStateException("route update failed", e);
                        }
                    }
                });
    }
}
