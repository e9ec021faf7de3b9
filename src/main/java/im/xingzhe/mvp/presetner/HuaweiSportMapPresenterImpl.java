/*
 * Connects the sport map view to its models: it loads route records and workouts from storage,
 * fetches or parses altitude points and samples them for a chart, polls team locations, runs text
 * POI searches through the HMS SearchService, asks for quick routes with one fallback attempt,
 * starts navigation and uploads SOS state. Most async work is an RxJava chain that switches to the
 * main thread before it calls the view, and each chain is registered through addSubscription from
 * the base class. The workout, altitude, team and quick-route handles are also kept in fields, so
 * their cancel methods can unsubscribe the latest one. GPS state lives in mGpsState and is written
 * from three places: the bind task queued in onInit, onDisplayPointChanged and the sport status
 * broadcast. onInit registers the broadcast receiver and destroy unregisters it.
 */
package im.xingzhe.mvp.presetner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hms.site.api.SearchResultListener;
import com.huawei.hms.site.api.SearchService;
import com.huawei.hms.site.api.SearchServiceFactory;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.Site;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chart.sample.SportMapRoutePointDisSample;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.model.AltitudeModelImpl;
import im.xingzhe.mvp.model.HuaweiSportMapModelImpl;
import im.xingzhe.mvp.model.DorrorixModelImpl;
import im.xingzhe.mvp.model.i.IAltitudeModel;
import im.xingzhe.mvp.model.i.IDorrorixModel;
import im.xingzhe.mvp.model.i.ISportMapModel;
import im.xingzhe.mvp.presetner.i.IHuaweiSportMapPresenter;
import im.xingzhe.mvp.view.sport.IGeoPointSportMapView;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each view callback comes from one of the chains below. A value is stored in mGpsState only after
 * the view accepts it through onGPSState.
 */
public class HuaweiSportMapPresenterImpl extends BaseDisplayPresenter implements IHuaweiSportMapPresenter {

    /**
     * Used only by the log line in the broadcast receiver; the other log calls pass their own tag
     * strings.
     */
    private static final String TAG = "SportMapPresenterImpl";

    /**
     * 骑行记录详情
     */
    private Subscription loadWorkoutSubscription;

    /**
     * 快速生成路书
     */
    private Subscription quickDorrorixSubscription;

    /**
     * 路书爬升数据
     */
    private Subscription dorrorixAltitudeSubscription;

    /**
     * Team polling handle. A non-null handle that is not yet unsubscribed means a poll is running,
     * and refreshTeamLocation checks for this before it starts a new one.
     */
    private Subscription teamRefreshSubscription;

    /**
     * Point count sent with the server altitude request in loadRoadBookAltitude.
     */
    private static final int ALTITUDE_POINT_SAMPLE = 200;

    /**
     * Last GPS state the view accepted. -1 means none yet. The code here produces 0, 1 or 3 from
     * display points and 1 or 2 from the broadcast.
     */
    private int mGpsState = -1;

    private IGeoPointSportMapView sportMapView;

    private ISportMapModel sportMapModel;

    private IDorrorixModel dorrorixModel;

    private IAltitudeModel altitudeModel;

    /**
     * Each presenter creates its own model instances, and the view is kept as the target of every
     * callback.
     */
    public HuaweiSportMapPresenterImpl(IGeoPointSportMapView sportMapView) {
        this.sportMapView = sportMapView;
        this.sportMapModel = new HuaweiSportMapModelImpl();
        this.dorrorixModel = new DorrorixModelImpl();
        this.altitudeModel = new AltitudeModelImpl();
    }

    @Override
    public void loadRoadBook(final long centerId) {
        // The centerId does not take part in the query; it is handed back to the view unchanged
        // next to the loaded list.
        Subscription loadRoadBookSubscription = Observable.just(centerId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Dorrorix>>>() {
                    @Override
                    public Observable<List<Dorrorix>> call(Long aLong) {
                        // The database read sits inside call() and not in the outer just(), so it
                        // runs on the io thread and not on the caller's thread.
                        return Observable.just(Dorrorix.getDisplaylushus());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Dorrorix>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Dorrorix> dorrorixList) {
                        sportMapView.onRoadBookLoaded(dorrorixList, centerId);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // Not kept in a field, so none of the cancel methods in this class reach this load.
        addSubscription(loadRoadBookSubscription);
    }

    @Override
    public void loadWorkout(long workoutId) {
        // Zero or negative ids return at once: the view is not called and the previous workout
        // handle stays as it was.
        if (workoutId <= 0) {
            return;
        }
        // A second call overwrites this field, so cancelLoadWorkout only reaches the most recent
        // request. Earlier ones stay registered through addSubscription.
        loadWorkoutSubscription = Observable.just(workoutId)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long integer) {
                        return Observable.just(WorkoutDatabaseHelper.queryWorkoutById(integer));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Workout workout) {
                        sportMapView.onWorkoutLoaded(workout);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(loadWorkoutSubscription);
    }

    @Override
    public void cancelLoadWorkout() {
        // The null check and the reset below let cancel be called any number of times without
        // unsubscribing twice.
        if (loadWorkoutSubscription != null) {
            unsubscribeAndRemove(loadWorkoutSubscription);
            loadWorkoutSubscription = null;
        }
    }

    @Override
    public void loadRoadBookAltitude(final Dorrorix dorrorix, final double roadBookDis, final IGeoPoint currentLocation) {
        if (dorrorix == null) {
            return;
        }

        JSONArray alArray = dorrorix.getAltitudeJsonArray();
        Observable<List<DorrorixPoint>> altitudeObserver;
        // A null array means no altitude data is cached on this record, so a request path is
        // chosen.
        if (alArray == null) {
            // Only a positive server id together with server type 1 takes the server path. For
            // example, server id 0, or server type 2, goes to the local sampling path instead.
            if (dorrorix.getServerId() > 0 && dorrorix.getServerType() == 1) {
                altitudeObserver = altitudeModel.requestDorrorixAltitudePoint(dorrorix.getServerId(), ALTITUDE_POINT_SAMPLE)
                        .map(new Func1<List<DorrorixPoint>, List<DorrorixPoint>>() {
                            @Override
                            public List<DorrorixPoint> call(List<DorrorixPoint> dorrorixPoints) {
                                // Null or empty results are not saved, so a later call asks the
                                // server again. The list is still passed downstream as it is.
                                if (dorrorixPoints != null && !dorrorixPoints.isEmpty()) {
                                    String alStr = altitudeModel.saveAltitudePoints(dorrorix.getId(), dorrorixPoints);
                                    // Stores the saved altitude string on the record object
                                    // itself, so later callers that hold this object can see it.
                                    dorrorix.setAltitudeString(alStr);
                                }
                                return dorrorixPoints;
                            }
                        });
            } else {
                // Local path: route points are sampled by route id and distance, their altitudes
                // are requested, and the result is saved without the emptiness check used on the
                // server path.
                altitudeObserver = Observable.just(dorrorix)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Dorrorix, Observable<List<LatLng>>>() {
                            @Override
                            public Observable<List<LatLng>> call(Dorrorix dorrorix) {
                                return altitudeModel.getSampleRoutePoint(dorrorix.getId(), dorrorix.getDistance());
                            }
                        })
                        .flatMap(new Func1<List<LatLng>, Observable<List<DorrorixPoint>>>() {
                            @Override
                            public Observable<List<DorrorixPoint>> call(List<LatLng> latLngList) {
                                return altitudeModel.requestPointAltitude(latLngList);
                            }
                        })
                        .map(new Func1<List<DorrorixPoint>, List<DorrorixPoint>>() {
                            @Override
                            public List<DorrorixPoint> call(List<DorrorixPoint> dorrorixPoints) {
                                String alStr = altitudeModel.saveAltitudePoints(dorrorix.getId(), dorrorixPoints);
                                dorrorix.setAltitudeString(alStr);
                                return dorrorixPoints;
                            }
                        });
            }

            // Shown at once, before anything is subscribed, and only when a request path was
            // chosen; cached data shows no toast.
            sportMapView.toast(R.string.map_request_road_book_altitude);
        } else {
            // Cached path: the JSON is parsed on the io thread. A JSONException becomes
            // Observable.error, so it reaches the onError below and the view gets a null chart
            // result.
            altitudeObserver = Observable.just(alArray)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<JSONArray, Observable<List<DorrorixPoint>>>() {
                        @Override
                        public Observable<List<DorrorixPoint>> call(JSONArray alArray) {
                            List<DorrorixPoint> altitudePoints = null;
                            try {
                                altitudePoints = DorrorixUtil.parseAltitudeData(alArray);
                                return Observable.just(altitudePoints);
                            } catch (JSONException e) {
                                return Observable.error(e);
                            }
                        }
                    });
        }

        // In RxJava the subscribeOn nearest the source decides the thread. The two branches that
        // already set io keep io, and computation applies only where the source sets no thread of
        // its own.
        Subscription sampleSubscription = altitudeObserver
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<DorrorixPoint>, Observable<ISportMapPointSampleResult>>() {
                    @Override
                    public Observable<ISportMapPointSampleResult> call(List<DorrorixPoint> points) {
                        // The view gets the raw points before sampling, from inside this flatMap,
                        // which runs before observeOn and so off the main thread.
                        sportMapView.onRoadBookAltitude(points);
                        // The point count passed is points.size(), so the sampler is asked for as
                        // many samples as there are input points, spread over roadBookDis.
                        ISportMapPointSampleResult pointSampleResult = (ISportMapPointSampleResult) new SportMapRoutePointDisSample()
                                .sample(roadBookDis, points, points.size());
                        return Observable.just(pointSampleResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ISportMapPointSampleResult>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On any failure in the chain the view still gets a callback, with a null
                        // result and the same currentLocation it was given.
                        sportMapView.onGetAltitudeChartSampleData(null, currentLocation);
                    }

                    @Override
                    public void onNext(ISportMapPointSampleResult iMapPointSampleResult) {
                        sportMapView.onGetAltitudeChartSampleData(iMapPointSampleResult, currentLocation);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(sampleSubscription);
        // Only the newest altitude chain is kept, so cancelRoadBookAltitude cannot reach an older
        // one that is still running.
        this.dorrorixAltitudeSubscription = sampleSubscription;
    }

    @Override
    public void onInit() {
        // The task runs once the remote service is bound. It seeds the GPS state when the app is
        // opened during an active sport, so the map does not wait for the next display point or
        // broadcast.
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                // 当应用在运动中进入时将GPS状态设置好
                if (RemoteServiceManager.getInstance().isSporting()) {
                    DisplayPoint displayPoint = RemoteServiceManager.getInstance().getDisplayPoint();
                    if (null != displayPoint) {
                        int sportState = displayPoint.getSportState();
                        // State 16 goes through the view as in onRefreshUI. States 17 and 18 both
                        // offer 1 to the view, while onRefreshUI maps 18 to 3.
                        if (sportState == 16) {
                            // mGpsState changes only if the view accepts the state. A rejected
                            // state leaves the old value, so the next change will offer it again.
                            if (sportMapView.onGPSState(0)) {
                                mGpsState = 0;
                            }
                        } else if (sportState == 17
                                || sportState == 18) {
                            if (sportMapView.onGPSState(1)) {
                                mGpsState = 1;
                            }
                        }
                    }
                }
            }
        });
        // The receiver is registered right away, without waiting for the service binding.
        registerReceiver();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the receiver registered in onInit is removed.
        super.destroy();
        unregisterReceiver();
    }

    @Override
    public void cancelRoadBookAltitude() {
        if (this.dorrorixAltitudeSubscription != null) {
            unsubscribeAndRemove(dorrorixAltitudeSubscription);
            dorrorixAltitudeSubscription = null;
        }
    }

    @Override
    public void getAltitudeChartSampleData(
            final double disRoadBook,
            List<DorrorixPoint> dorrorixPoints,
            final IGeoPoint currentLocation
    ) {

        // Unlike loadRoadBookAltitude, sampling here is left to the model and uses points the
        // caller already has. The handle is not stored, so cancelRoadBookAltitude does not stop
        // it.
        Subscription sampleSubscription = altitudeModel.getAltitudeSamplePointData(dorrorixPoints, disRoadBook)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ISportMapPointSampleResult>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        sportMapView.onGetAltitudeChartSampleData(null, currentLocation);
                    }

                    @Override
                    public void onNext(ISportMapPointSampleResult iMapPointSampleResult) {
                        sportMapView.onGetAltitudeChartSampleData(iMapPointSampleResult, currentLocation);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(sampleSubscription);
    }

    @Override
    public void requestEventAndClue(final boolean showError) {
        // A null or empty result shows a message only when showError is true. Network errors are
        // only printed, whatever showError is.
        Subscription requestSubscription = sportMapModel.requestEventAndClub()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EventAndClubData>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<EventAndClubData> dataList) {
                        if (dataList != null && !dataList.isEmpty()) {
                            sportMapView.onEventAndClubResult(dataList);
                        } else {
                            if (showError) {
                                App.getContext().showMessage(R.string.map_none_clue_found);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(requestSubscription);
    }

    @Override
    public void refreshTeamLocation(final long eventId, boolean immediate, long period) {
        // If a poll is already running, a call without immediate keeps it and returns, and a call
        // with immediate tears it down and starts over.
        if (teamRefreshSubscription != null && !teamRefreshSubscription.isUnsubscribed()) {
            if (!immediate) {
                return; // 已经开始了
            } else {
                unsubscribeAndRemove(teamRefreshSubscription);
            }
        }
        // The first tick waits period milliseconds unless immediate is set. For example, period
        // 5000 with immediate false polls at 5000, 10000 and so on, and with immediate true it
        // polls at 0, 5000 and so on. flatMap merges the responses, so a slow request can overlap
        // the next tick.
        teamRefreshSubscription = Observable.interval(immediate ? 0 : period, period, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<LatestLocation>>>() {
                    @Override
                    public Observable<List<LatestLocation>> call(Long aLong) {
                        int eventType = SharedManager.getInstance().getEventType();
                        // An event type of 2 is sent as request type 1; every other event type is
                        // sent as 0.
                        int type = eventType == 2 ? 1 : 0;
                        return sportMapModel.requestTeamInfo(eventId, type);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LatestLocation>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Only an API error with code 400 clears the stored event id and type. Any
                        // error still ends this subscriber, so the next refreshTeamLocation call
                        // passes the running check and starts a fresh poll.
                        if (e instanceof NetSubscribe.ApiException) {
                            if (((NetSubscribe.ApiException) e).getCode() == 400) {
                                SharedManager.getInstance().setEventId(0);
                                SharedManager.getInstance().setEventType(0);
                                cancelTeamLocation();
                            }
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<LatestLocation> dataList) {
                        sportMapView.onTeamLocationResult(dataList);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(this.teamRefreshSubscription);
    }

    @Override
    public void cancelTeamLocation() {
        // Null means no poll was started or it was already cancelled.
        if (this.teamRefreshSubscription == null) {
            return;
        }
        unsubscribeAndRemove(this.teamRefreshSubscription);
        this.teamRefreshSubscription = null;
    }

    /**
     * Created lazily by the first POISearch call, using that call's activity, and reused by later
     * searches.
     */
    private SearchService searchService;

    @Override
    public void POISearch(String query) {
        if (searchService == null)
            searchService = SearchServiceFactory.create(sportMapView.getActivity(), App.getContext().getHuaweiMapSecretEncoded());

        TextSearchRequest textSearchRequest = new TextSearchRequest();
        // Every path through the listener, whether success, empty result or error, dismisses the
        // loading dialog opened below. Found sites are only written to the log.
        SearchResultListener<TextSearchResponse> searchResultListener = new SearchResultListener<TextSearchResponse>() {
            @Override
            public void onSearchResult(TextSearchResponse results) {
                if (results == null || results.getTotalCount() <= 0) {
                    sportMapView.dismissLoadingDialog();
                    return;
                }
                List<Site> sites = results.getSites();
                if (sites == null || sites.size() == 0) {
                    sportMapView.dismissLoadingDialog();
                    return;
                }
                for (Site site : sites) {
                    Log.i("TAG", String.format("siteId: '%s', name: %s\r\n", site.getSiteId(), site.getName()));
                }
                sportMapView.dismissLoadingDialog();
            }

            @Override
            public void onSearchError(SearchStatus status) {
                Log.i("TAG", "Error : " + status.getErrorCode() + " " + status.getErrorMessage());
                sportMapView.dismissLoadingDialog();
            }
        };
        // The search is centred on the current point held by SharedManager, with radius 50000,
        // page 1 and a page size of 50, and child sites are not requested.
        IGeoPoint curIGeoPointWithMP = SharedManager.getInstance().getCurIGeoPointWithMP();
        textSearchRequest.setLocation(new Coordinate(curIGeoPointWithMP.getLatitude(), curIGeoPointWithMP.getLongitude()));
        textSearchRequest.setQuery(query);
        textSearchRequest.setRadius(50000);
        textSearchRequest.setLanguage("zh-rCN");
        textSearchRequest.setPageIndex(1);
        textSearchRequest.setPageSize(50);
        textSearchRequest.setChildren(false);
        // The request is sent before the dialog is shown. Cancelling the dialog calls
        // cancelPoiSearch.
        searchService.textSearch(textSearchRequest, searchResultListener);
        sportMapView.showLoadingDialog(R.string.dialog_searching, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelPoiSearch();
            }
        });
    }

    @Override
    public void cancelPoiSearch() {

    }

    @Override
    public void downloadPoi(IGeoPoint point) {
        // There is no observeOn here, so onNext runs on whatever thread the model emits on. This
        // handle is registered but not kept in a field.
        addSubscription(sportMapModel.loadPoi(point).subscribe(new Subscriber<List<MapPOI>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("sportMap", "get download poi error", e);
            }

            @Override
            public void onNext(List<MapPOI> mapPOIS) {
                sportMapView.onPoiDownloaded();
            }
        }));
    }

    @Override
    public void quickDorrorix(List<BiciLatlng> routePoints, boolean retry) {
        if (retry) {
            quickDorrorixSubscription = sportMapModel.requestGoogleRoadBook(routePoints, true)
                    .subscribe(getQuickDorrorixSubscriber(routePoints, true));
        } else {
            quickDorrorixSubscription = sportMapModel.requestHuaweiRoadBook(routePoints)
                    .subscribe(getQuickDorrorixSubscriber(routePoints, false));
        }
        addSubscription(quickDorrorixSubscription);
    }

    @Override
    public void cancelQuickDorrorix() {
        // The toast appears only when a request is still tracked. A completed request clears the
        // field, so cancelling after completion does nothing.
        if (quickDorrorixSubscription == null) {
            return;
        }
        sportMapView.toast(R.string.map_toast_cancel_nav_route);
        unsubscribeAndRemove(quickDorrorixSubscription);
        quickDorrorixSubscription = null;
    }

    @Override
    public void navRoadBook(final Dorrorix dorrorix, final boolean onlyBroadcast) {
        // Navigation sources are tried in order: a prepared direction file, then a gpx file, then
        // a download of the route.
        final String uuid = dorrorix.getUuid();
        String fileName = "";
        // The direction file name depends on source type: 0 gives "<uuid>.xz", 3 gives ".bd", 4
        // gives ".hw", and anything else gives the bare uuid. For example, source type 4 with uuid
        // "abc" looks for "abc.hw" under dorrorix/direction/.
        if (dorrorix.getSourceType() == 0) {
            fileName = uuid + ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            fileName = uuid + ".bd";
        } else if (dorrorix.getSourceType() == 4) {
            fileName = uuid + ".hw";
        } else {
            fileName = uuid;
        }
        String directiorPath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/");
        String filepath = directiorPath + fileName;
        // Direction file present: navigation starts by uuid before the dialog opens. Cancelling
        // the dialog unbinds the nav service only while it reports that it is navigating.
        if (new File(filepath).exists()) {
            NavServiceManager.getInstance().launchNav(uuid, onlyBroadcast);
            sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (NavServiceManager.getInstance().isNavigating()) {
                        NavServiceManager.getInstance().unbindService();
                    }
                }
            });
            return;
        }
        // 如果存在gpx文件，使用文件导航
        String path = dorrorix.getFileName();
        // GPX branch: the dialog opens first and navigation starts by the local database id, not
        // the uuid.
        if (!TextUtils.isEmpty(path) && path.endsWith(".gpx")) {
            sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (NavServiceManager.getInstance().isNavigating()) {
                        NavServiceManager.getInstance().unbindService();
                    }
                }
            });
            NavServiceManager.getInstance().launchNav(dorrorix.getId().longValue(), onlyBroadcast);
            return;
        }

        // 下载路书文件
        final Subscription downloadDorrorixSubscription = dorrorixModel.downloadDorrorix(dorrorix)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Dorrorix>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        sportMapView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Dorrorix dorrorix) {
                        if (dorrorix.getId() != null) {
                            NavServiceManager.getInstance().launchNav(dorrorix.getUuid(), onlyBroadcast);
                        }
                    }
                });
        addSubscription(downloadDorrorixSubscription);
        sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(downloadDorrorixSubscription);
            }
        });
    }

    /**
     * withRetry allows one fallback request. The fallback subscriber is built with false, so each
     * quickDorrorix call makes at most two attempts.
     */
    private Subscriber<Dorrorix> getQuickDorrorixSubscriber(final List<BiciLatlng> routePoints
            , final boolean withRetry) {
        return new Subscriber<Dorrorix>() {
            @Override
            public void onCompleted() {
                // Clearing the handle on completion keeps cancelQuickDorrorix from showing its
                // toast for a request that has already finished.
                quickDorrorixSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                Log.e("sport-map", "quick dorrorix error", e);
                // The fallback replaces the tracked handle, so cancelQuickDorrorix stops the retry
                // rather than the attempt that failed.
                if (withRetry) {
                    // 重试
                    quickDorrorixSubscription = sportMapModel.requestGoogleRoadBook(routePoints, true)
                            .subscribe(getQuickDorrorixSubscriber(routePoints, false));
                    addSubscription(quickDorrorixSubscription);
                } else {
                    removeSubscription(quickDorrorixSubscription);
                    quickDorrorixSubscription = null;
                    sportMapView.dismissLoadingDialog();
                }
            }

            @Override
            public void onNext(Dorrorix dorrorix) {
                // A null route counts as a parse failure: a toast is shown, then the same fallback
                // rule as for errors applies.
                if (dorrorix == null) {
                    sportMapView.toast(R.string.parse_data_error);
                    if (withRetry) {
                        quickDorrorixSubscription = sportMapModel.requestGoogleRoadBook(routePoints, true)
                                .subscribe(getQuickDorrorixSubscriber(routePoints, false));
                        addSubscription(quickDorrorixSubscription);
                    } else {
                        sportMapView.dismissLoadingDialog();
                    }
                } else {
                    sportMapView.dismissLoadingDialog();
                    sportMapView.onQuickNavResult(dorrorix);
                }
            }
        };
    }

    @Override
    public void getPoiDetail(MapPOI poi) {
        addSubscription(sportMapModel.getPoiDetail(poi).subscribe(new Subscriber<MapPOI>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("sportMap", "get pot detail error", e);
            }

            @Override
            public void onNext(MapPOI poi) {
                sportMapView.onPoiDetail(poi);
            }
        }));
    }

    @Override
    public void requestSOS(final int action) {
        // Action 1 shows the request text and any other action shows the clear text. The failure
        // message below is also shown only for action 1.
        if (action == 1) {
            sportMapView.showLoadingDialog(R.string.map_dialog_string_sos_request, false);
        } else {
            sportMapView.showLoadingDialog(R.string.map_dialog_string_sos_clear, false);
        }
        // The upload flag is set before the upload starts, whatever its outcome. The current point
        // comes from SharedManager, as in POISearch.
        RemoteSharedPreference.getInstance().setValue("key_upload_location", true);
        App.getContext().uploadSelfLocation(
                SharedManager.getInstance().getCurIGeoPointWithMP(),
                null,
                null,
                action
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                sportMapView.dismissLoadingDialog();
                if (action == 1) {
                    App.getContext().showMessage(R.string.map_request_sos_failed);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                sportMapView.dismissLoadingDialog();
                sportMapView.onRequestSOS(action);
            }
        });
    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint displayPoint) {
        sportMapView.onRefreshLocation(displayPoint);
        int gpsState;
        int sportState = displayPoint.getSportState();
        // 按运动状态换算GPS状态
        switch (sportState) {
            case 16:
                gpsState = 0;
                break;
            case 17:
                gpsState = 1;
                break;
            case 18:
                gpsState = 3;
                break;
            default:
                // Keeping mGpsState makes the check below false, so unknown sport states never
                // call the view.
                gpsState = mGpsState;
        }

        if (mGpsState != gpsState) {
            if (sportMapView.onGPSState(gpsState)) {
                mGpsState = gpsState;
            }
        }
    }

    @Override
    public void onStopSport() {
        // The reset to -1 makes the next state differ, so it is offered to the view even if it
        // equals the state from before the stop.
        mGpsState = -1;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.action.SPORT_STATUE");
        // Only senders that hold the given permission are delivered. The null handler means
        // onReceive runs on the main thread.
        App.getContext().registerReceiver(broadcastReceiver, filter, "im.xingzhe.sport.statues", null);
    }

    private void unregisterReceiver() {
        if (broadcastReceiver != null) {
            App.getContext().unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Only the sport status action is handled, and any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, getClass() + " onReceive action = " + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case "im.xingzhe.action.SPORT_STATUE":
                    // A true extra gives 1, while false or a missing extra gives 2. State 2 comes
                    // only from this broadcast; display points never produce it.
                    int gpsState = intent.getBooleanExtra("GPS_LOCATE_STATE", false) ? 1 : 2;
                    if (mGpsState != gpsState) {
                        if (sportMapView.onGPSState(gpsState)) {
                            mGpsState = gpsState;
                        }
                    }
                    break;
                default:
            }
        }

    };

    @Override
    public void loadRouteAltitude(Dorrorix dorrorix) {

    }
}
