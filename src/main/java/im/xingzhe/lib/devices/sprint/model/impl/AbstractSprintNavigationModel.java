/*
 * Keeps a cached list of Sprint navigation entries and looks them up by local id, by server id, or
 * by a file name whose part before ".ro" is the numeric server id. Subclasses fill the list by
 * calling loadNavFromFile, which resolves each file entry through their loadSprintNav, and then
 * passing the result to setSprintNavList. Three BehaviorSubjects carry the nav list, progress
 * pairs and navigation status pairs, and each replays its latest value to new subscribers on the
 * main thread. release completes all three, so no events reach subscribers after that call.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.util.Pair;

import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.model.SprintNavigationModel;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class AbstractSprintNavigationModel implements SprintNavigationModel {

    /**
     * Stays null until setSprintNavList is first called, so every lookup checks for null and
     * returns null when nothing is loaded.
     */
    private List<SprintNav> sprintNavList;
    /**
     * Receives every list passed to setSprintNavList, including the same instance that clear later
     * empties.
     */
    protected final BehaviorSubject<List<SprintNav>> dorrorixSubject = BehaviorSubject.create();
    /**
     * Each pair holds a key string and a float progress value; subscribeProgressUpdate thins these
     * out before delivery.
     */
    protected final BehaviorSubject<Pair<String, Float>> progressUpdateSubject = BehaviorSubject.create();
    protected final BehaviorSubject<Pair<Long, Integer>> navigationStatusSubject = BehaviorSubject.create();


    @Override
    public void clear() {
        if (sprintNavList != null) {
            sprintNavList.clear();
        }
    }

    protected SprintNav first() {
        if (sprintNavList != null && !sprintNavList.isEmpty()) {
            return sprintNavList.get(0);
        }
        return null;
    }

    /**
     * Does a linear scan and returns the first nav whose local id equals localId; navs with no
     * local id are skipped.
     */
    protected SprintNav getNavById(long localId) {
        if (sprintNavList != null) {
            for (SprintNav nav : sprintNavList) {
                if (nav.getNavId() != null && nav.getNavId() == localId) {
                    return nav;
                }
            }
        }
        return null;
    }

    /**
     * Finds the nav in two steps, first parsing the server id from the name and then scanning by
     * server id, so a non-numeric prefix yields null.
     */
    protected SprintNav getNavByName(String name) {
        Long id = getNavServerIdByNavName(name);
        if (id != null) {
            return getNavByServerId(id);
        }
        return null;
    }

    protected SprintNav getNavByServerId(long id) {
        if (sprintNavList != null) {
            for (SprintNav nav : sprintNavList) {
                Long serverId = nav.getNavServerId();
                if (serverId != null && serverId == id) {
                    return nav;
                }
            }
        }
        return null;
    }

    @Override
    public long getNavId(long serverId) {
        // Expects a loaded nav with this server id, because the lookup result is used without a
        // null check.
        return getNavByServerId(serverId).getNavId();
    }

    /**
     * Returns -1 when the name has no numeric prefix, when no nav matches, or when the matching
     * nav has no local id.
     */
    protected long getNavIdByName(String name) {
        Long id = getNavServerIdByNavName(name);
        if (id != null) {
            SprintNav sprintNav = getNavByServerId(id);
            Long navId = sprintNav != null ? sprintNav.getNavId() : null;
            return navId != null ? navId : -1;
        }
        return -1;
    }

    @Override
    public long getNavServerId(long id) {
        // Expects a loaded nav with this local id; a nav that exists but has no server id gives
        // -1.
        Long serverId = getNavById(id).getNavServerId();
        return serverId != null ? serverId : -1;
    }

    /**
     * Takes the text before the first ".ro" as the id, so "123.ro" gives 123, while "abc.ro" gives
     * null because the parse error is swallowed.
     */
    protected Long getNavServerIdByNavName(String name) {
        int index = name.indexOf(".ro");
        String idStr = name.substring(0, index);
        try {
            return Long.parseLong(idStr);
        } catch (NumberFormatException e) {
        }
        return null;
    }

    @Override
    public boolean isExists(long serverId) {
        return getNavByServerId(serverId) != null;
    }

    /**
     * Parsing starts on the io scheduler; the result is one list of every nav resolved from the
     * file's entries, or an empty list when nothing usable is found.
     */
    protected Observable<List<SprintNav>> loadNavFromFile(String path) {
        return Observable.just(path)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<SprintNav>>>() {
                    @Override
                    public Observable<List<SprintNav>> call(String s) {

                        List<SprintFile> parsetNavList = SprintFileHelper.parsetNavList(path);

                        if (parsetNavList == null || parsetNavList.isEmpty()) {
                            return Observable.just(Collections.<SprintNav>emptyList());
                        }
                        List<Observable<SprintNav>> list = new ArrayList<>();
                        for (SprintFile sprintFile : parsetNavList) {
                            // Entries with no content are left out before any id is parsed.
                            if (sprintFile.getSize() <= 0) {
                                continue;
                            }

                            try {
                                String name = sprintFile.getFileName();
                                // A name without ".ro" makes substring throw; that name is
                                // skipped like a non-numeric one.
                                int index = name.indexOf(".ro");
                                String idStr = name.substring(0, index);
                                long serverId = Long.parseLong(idStr);
                                // Each id starts its own lookup, so the number of lookups equals
                                // the number of entries that parse to a number.
                                Observable<SprintNav> sprintNavObservable = loadSprintNav(serverId);
                                list.add(sprintNavObservable);
                            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                                // ignore un formatted name
                            }
                        }

                        if (list.isEmpty()) {
                            return Observable.just(Collections.<SprintNav>emptyList());
                        }
                        // zip waits until every lookup has emitted once and then combines their
                        // first values in entry order; if any lookup completes without emitting,
                        // no combined list is produced.
                        return Observable.zip(list, new FuncN<List<SprintNav>>() {
                            @Override
                            public List<SprintNav> call(Object... args) {
                                List<SprintNav> temp = new ArrayList<>();
                                for (Object obj : args) {
                                    // Only SprintNav values are kept, so the result can be shorter
                                    // than the number of lookups.
                                    if (obj instanceof SprintNav) {
                                        temp.add((SprintNav) obj);
                                    }
                                }
                                return new ArrayList<SprintNav>(temp);
                            }
                        });
                    }
                });
    }

    protected abstract Observable<SprintNav> loadSprintNav(long serverId);

    @Override
    public void release() {
        // Completing the subjects ends every current subscription, and later subscribers receive
        // only the completion.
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

    /**
     * Stores the reference and pushes it to list subscribers, who all see whatever later changes
     * are made to that same list.
     */
    protected void setSprintNavList(List<SprintNav> sprintNavList) {
        this.sprintNavList = sprintNavList;
        dorrorixSubject.onNext(sprintNavList);
    }

    @Override
    public void subscribeDorrorix(Subscriber<List<SprintNav>> subscriber) {
        dorrorixSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> subscriber) {
        navigationStatusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void subscribeProgressUpdate(Subscriber<Pair<String, Float>> subscriber) {
        // Groups updates into 500 ms windows and passes on only the newest pair from each window;
        // for example, 0.1, 0.2 and 0.3 arriving in one window reach the subscriber as 0.3 alone.
        progressUpdateSubject
                .buffer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<Pair<String, Float>>, Observable<Pair<String, Float>>>() {
                    @Override
                    public Observable<Pair<String, Float>> call(List<Pair<String, Float>> pairs) {
                        // A window with no updates produces an empty buffer, which is dropped here
                        // instead of being sent on.
                        if (pairs != null && !pairs.isEmpty()) {
                            return Observable.just(pairs.get(pairs.size() - 1));
                        }
                        return Observable.empty();
                    }
                })
                .subscribe(subscriber);
    }
}
