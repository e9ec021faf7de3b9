/*
 * Keeps the last dorrorix list handed to updateLushus in memory and answers lookups against it by
 * local id, server id or navigation file name. It publishes three kinds of state (the list,
 * progress and navigation status) through BehaviorSubjects, and every subscribe method delivers on
 * the Android main thread. loadDorrorix is separate from the list: it checks local storage by
 * server id and otherwise fetches and parses the record from the server on an io thread. release
 * completes all three subjects, so any subscription made after it receives only onCompleted.
 */
package im.xingzhe.mvp.model;

import android.util.Pair;

import im.xingzhe.model.database.Dorrorix;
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

import app.service.api.DorrorixNavigationService;

/**
 * Keeps the latest dorrorix list in memory and publishes state through BehaviorSubjects. A new
 * subscriber receives the last emitted value immediately.
 */
public abstract class DorrorixRepository implements DorrorixNavigationService {

    /**
     * Emits only from updateLushus. clear empties the list in place but sends nothing new.
     */
    protected final BehaviorSubject<List<Dorrorix>> dorrorixSubject = BehaviorSubject.create();

    /**
     * Nothing in this class emits on it. Being protected, it is fed by code that extends or shares
     * the package with this class, and release only completes it.
     */
    protected final BehaviorSubject<Integer> progressSubject = BehaviorSubject.create();

    /**
     * 路书导航 状态
     */
    protected final BehaviorSubject<Pair<Long, Integer>> navigationSubject = BehaviorSubject.create();

    /**
     * Stays null until the first updateLushus. Every lookup checks for null and then returns null
     * or -1, so lookups before loading are harmless.
     */
    private List<Dorrorix> dorrorixList;

    @Override
    public void clear() {
        // Empties the list in place without emitting. This is the same object that was emitted
        // through dorrorixSubject, so subscribers holding it see it empty too.
        if (dorrorixList != null) {
            dorrorixList.clear();
        }
    }

    @Override
    public boolean isExists(long serverId) {
        Dorrorix dorrorix = findByServerId(serverId);
        return dorrorix != null;
    }

    /**
     * Returns null both before any list is set and when the list is empty.
     */
    protected Dorrorix firstDorrorix() {
        Dorrorix first = null;
        if (dorrorixList != null && !dorrorixList.isEmpty()) {
            first = dorrorixList.get(0);
        }
        return first;
    }

    /**
     * Linear scan that stops at the first match, so with duplicate ids the earliest entry in the
     * list wins.
     */
    protected Dorrorix findById(long id) {
        Dorrorix target = null;
        if (dorrorixList != null) {
            for (Dorrorix dorrorix : dorrorixList) {
                if (dorrorix.getId() == id) {
                    target = dorrorix;
                    break;
                }
            }
        }

        return target;
    }

    @Override
    public long getDorrorixId(long serverId) {
        // Returns -1 when no dorrorix with that server id is loaded.
        long id = -1;
        Dorrorix target = findByServerId(serverId);
        if (target != null) {
            id = target.getId();
        }
        return id;
    }

    /**
     * Mirror of getDorrorixServerId's partner: -1 means no loaded dorrorix has that local id.
     */
    @Override
    public long getDorrorixServerId(long id) {
        long serverId = -1;
        Dorrorix target = findById(id);
        if (target != null) {
            serverId = target.getServerId();
        }
        return serverId;
    }

    protected Dorrorix findByNavName(String navName) {
        long serverId = parseServerId(navName);
        return findByServerId(serverId);
    }

    protected Dorrorix findByServerId(long serverId) {
        Dorrorix target = null;
        if (dorrorixList != null) {
            for (Dorrorix dorrorix : dorrorixList) {
                if (dorrorix.getServerId() == serverId) {
                    target = dorrorix;
                    break;
                }
            }
        }
        return target;
    }

    protected long getIdByNavName(String navName) {
        Dorrorix dorrorix = findByServerId(parseServerId(navName));
        return dorrorix != null ? dorrorix.getId() : -1;
    }

    /**
     * Takes the text before the first ".ro", so "12345.ro" gives 12345, and a non-numeric prefix
     * gives -1. With no ".ro" at all, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException instead.
     */
    protected long parseServerId(String navName) {
        int endIndex = navName.indexOf(".ro");
        String dorrorixId = navName.substring(0, endIndex);
        try {
            return Long.parseLong(dorrorixId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected Observable<Dorrorix> loadDorrorix(long dorrorixId) {

        // Local hit: this branch has no schedulers applied, so it emits synchronously on whichever
        // thread subscribes. Only the network branch below is moved to io and main.
        Dorrorix dorrorix = Dorrorix.getByServerId(dorrorixId);
        if (dorrorix != null) {
            return Observable.just(dorrorix);
        }

        // Wrapping the id in just(...).flatMap defers the blocking execute() until subscription,
        // so subscribeOn(io) can move it off the caller's thread.
        return Observable.just(dorrorixId).flatMap(new Func1<Long, Observable<Dorrorix>>() {
            @Override
            public Observable<Dorrorix> call(Long dorrorixId) {
                try {
                    Response response = BiciHttpClient.requestDorrorixInfo(dorrorixId, 4).execute();

                    String data = null;
                    Dorrorix dorrorix = null;
                    // A failed HTTP status is not an error here: the body is closed to release the
                    // connection and the Observable emits a null Dorrorix.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        data = body.string();
                        JSONObject dorrorixJSONObject = new JSONObject(data);
                        dorrorix = Dorrorix.parseDorrorixByServer(dorrorixJSONObject, true);
                    } else {
                        response.body().close();
                    }

                    return Observable.just(dorrorix);

                } catch (IOException | JSONException e) {
                    // Only read and parse failures reach onError. A non-2xx response arrives as
                    // onNext(null).
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the given list itself, not a copy, and emits it to all dorrorix subscribers.
     */
    protected void updateLushus(List<Dorrorix> dorrorixList) {
        this.dorrorixList = dorrorixList;
        this.dorrorixSubject.onNext(dorrorixList);
    }

    @Override
    public void release() {
        // After onCompleted, a BehaviorSubject no longer replays its last value, so later
        // subscribe* calls receive only completion.
        if (null != progressSubject) {
            progressSubject.onCompleted();
        }
        if (null != navigationSubject) {
            navigationSubject.onCompleted();
        }
        if (null != dorrorixSubject) {
            dorrorixSubject.onCompleted();
        }
    }

    @Override
    public void subscribeDorrorix(Subscriber<List<Dorrorix>> sprintFileAction) {
        // Each call adds another subscription rather than replacing one. To stop it, unsubscribe
        // the passed Subscriber.
        dorrorixSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(sprintFileAction);
    }

    @Override
    public void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> statusAction) {
        navigationSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(statusAction);
    }

    @Override
    public void subscribeProgressUpdate(Subscriber<Integer> progressAction) {
        progressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(progressAction);
    }
}
