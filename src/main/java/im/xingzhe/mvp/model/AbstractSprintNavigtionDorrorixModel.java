/*
 * Holds a cached list of Dorrorix records and publishes it through a BehaviorSubject, alongside
 * progress values and navigation-status pairs, with every subscriber served on the Android main
 * thread. Subclasses store a list through setDorrorixList, which emits it at once. The lookup
 * helpers then search that same list by local id, by server id, or by a route name whose text
 * before ".ro" is the server id. loadSprintNavigationDorrorixInfo reads a record from the local
 * database and only requests it over HTTP on the io scheduler when the database has none. release
 * completes all three subjects.
 */
package im.xingzhe.mvp.model;

import android.util.Pair;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.mvp.model.i.ISprintNavigationDorrorixModel;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class AbstractSprintNavigtionDorrorixModel implements ISprintNavigationDorrorixModel {

    /**
     * Null until setDorrorixList is first called; every lookup treats null like an empty list and
     * returns null or -1.
     */
    private List<Dorrorix> dorrorixList;

    /**
     * setDorrorixList emits the very list instance it stores, so subscribers and this model share one
     * list.
     */
    protected final BehaviorSubject<List<Dorrorix>> dorrorixSubject = BehaviorSubject.create();

    /**
     * Only release touches this subject in this class; as a BehaviorSubject it hands a late
     * subscriber the last value sent.
     */
    protected final BehaviorSubject<Integer> progressUpdateSubject = BehaviorSubject.create();

    protected final BehaviorSubject<Pair<Long, Integer>> navigationStatusSubject = BehaviorSubject.create();

    @Override
    public void subscribeDorrorix(Subscriber<List<Dorrorix>> sprintFileAction) {
        // observeOn moves delivery to the main thread whatever thread setDorrorixList runs on; a
        // new subscriber first gets the last list emitted, if any.
        dorrorixSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(sprintFileAction);
    }

    @Override
    public void subscribeProgressUpdate(Subscriber<Integer> progressAction) {
        progressUpdateSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressAction);
    }

    @Override
    public void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> statusAction) {
        navigationStatusSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusAction);
    }

    protected Observable<Dorrorix> loadSprintNavigationDorrorixInfo(long dorrorixId) {
        // A database hit is returned at once, with no scheduler switch, so the subscriber runs on
        // the subscribing thread.
        Dorrorix dorrorix = Dorrorix.getByServerId(dorrorixId);
        if (dorrorix != null) {
            return Observable.just(dorrorix);
        }
        // Only this fallback path runs the blocking request on an io thread and delivers on the
        // main thread.
        return Observable.just(dorrorixId)
                .flatMap(new Func1<Long, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(Long dorrorixId) {
                        try {
                            Dorrorix dorrorix = null;
                            Response response = BiciHttpClient.requestDorrorixInfo(
                                    dorrorixId, 4).execute();
                            // A non-success HTTP status leaves dorrorix null, so the observable
                            // emits null instead of an error; subscribers must handle a null
                            // record.
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                // OkHttp's string() reads the whole body and closes it, so only
                                // the failure branch closes the response explicitly.
                                String bodyStr = body.string();
                                JSONObject jsonObject = new JSONObject(bodyStr);
                                dorrorix = Dorrorix.parseDorrorixByServer(jsonObject, true);
                            } else {
                                response.close();
                            }
                            return Observable.just(dorrorix);
                        } catch (IOException | JSONException e) {
                            return Observable.error(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    protected long getDorrorixServerIdByRouteName(String routeName) {
        // The name must contain ".ro"; the id is all text before its first occurrence, e.g.
        // "1024.route" gives index 4, text "1024", id 1024.
        int index = routeName.indexOf(".ro");
        String idText = routeName.substring(0, index);
        try {
            return Long.parseLong(idText);
        }catch (NumberFormatException e) {
            // A non-numeric prefix such as "abc.route" yields -1, which matches no record in the
            // later lookups.
            return -1;
        }
    }

    protected long getDorrorixIdByRouteName(String routeName) {
        long serverId = getDorrorixServerIdByRouteName(routeName);
        Dorrorix dorrorix = getDorrorixByServerId(serverId);
        return dorrorix != null ? dorrorix.getId() : -1;
    }

    protected Dorrorix getDorrorixByRouteName(String routeName) {
        long serverId = getDorrorixServerIdByRouteName(routeName);
        return getDorrorixByServerId(serverId);
    }

    /**
     * Linear scan of the cached list; if two records share a server id, the earlier one in the
     * list wins.
     */
    protected Dorrorix getDorrorixByServerId(long serverId) {
        if (dorrorixList != null) {
            for (Dorrorix file : dorrorixList) {
                if (file.getServerId() == serverId) {
                    return file;
                }
            }
        }
        return null;
    }

    protected Dorrorix getDorrorixById(long id) {
        if (dorrorixList != null) {
            for (Dorrorix file : dorrorixList) {
                if (file.getId() == id) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * -1 means the id is not in the cached list; getDorrorixId follows the same rule.
     */
    @Override
    public long getDorrorixServerId(long id) {
        Dorrorix SprintFile = getDorrorixById(id);
        return SprintFile != null ? SprintFile.getServerId() : -1;
    }

    @Override
    public long getDorrorixId(long serverId) {
        Dorrorix SprintFile = getDorrorixByServerId(serverId);
        return SprintFile != null ? SprintFile.getId() : -1;
    }

    protected Dorrorix first() {
        // Both a null and an empty list give null, so callers need only a null check.
        if (dorrorixList == null || dorrorixList.isEmpty()) {
            return null;
        }
        return dorrorixList.get(0);
    }

    @Override
    public boolean isExists(long serverId) {
        return getDorrorixByServerId(serverId) != null;
    }

    protected void setDorrorixList(List<Dorrorix> dorrorixList) {
        // The list is stored before it is emitted, so lookups made from a subscriber see the new
        // list.
        this.dorrorixList = dorrorixList;
        dorrorixSubject.onNext(dorrorixList);
    }

    @Override
    public void clear() {
        // Empties the same instance that was emitted, so subscribers holding it see it empty too;
        // no new value is emitted.
        if (dorrorixList != null) {
            dorrorixList.clear();
        }
    }

    /**
     * After onCompleted the subjects ignore further values, so later setDorrorixList calls reach no
     * subscriber.
     */
    @Override
    public void release() {
        if (progressUpdateSubject != null) {
            progressUpdateSubject.onCompleted();
        }
        if (navigationStatusSubject != null) {
            navigationStatusSubject.onCompleted();
        }
        if (dorrorixSubject != null) {
            dorrorixSubject.onCompleted();
        }
    }
}
