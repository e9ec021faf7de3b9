/*
 * Connects the sport map view to local storage, the network models and the navigation service. The
 * shown GPS state has two inputs: display points arriving in onDisplayPointChanged and the
 * sport-status broadcast caught by sportStateReceiver. Both offer a state to the view and store it
 * in gpsState only when the view accepts it, and onStopSport resets it. Most loaders are RxJava
 * chains that hand results to the view on the main thread. Workout and team-location requests keep
 * their Subscription in a field so the matching cancel method can stop it. onInit registers the
 * receiver that destroy later unregisters, so onInit must run first.
 */
package im.xingzhe.mvp.presetner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.google.gson.Gson;

import app.service.api.AltitudeService;
import app.service.api.DorrorixService;
import app.service.api.MapService;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chart.sample.SportMapRoutePointDisSample;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.IDorrorixPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.model.AltitudeModel;
import im.xingzhe.mvp.model.DorrorixModel;
import im.xingzhe.mvp.model.RouteMapModel;
import im.xingzhe.mvp.presetner.workout.RouteMapPresenter;
import im.xingzhe.mvp.view.sport.LordevioSportView;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.PolyAnalyzer;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.sprint.SprintAltitudePoint;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.lordevio.util.LordeVioGeometryUtil;
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel;
import im.xingzhe.storage.room.XossRoomManager;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.map.PolylineCodec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter behind the sport map. It turns live display points and GPS broadcasts into one GPS
 * state for the LordevioSportView. It also runs the map's async work (workouts, route books,
 * altitude samples, navigation, team locations, POIs) and registers each subscription with
 * addSubscription.
 */
public class SportMapPresenterImpl extends BaseDisplayPresenter implements RouteMapPresenter {
    private static final String TAG = "SportMapPresenterImpl";
    private static final int MAX_RESULTS = 200;

    /**
     * Holds the last GPS state the view accepted, with -1 meaning none yet, so any mapped state 0,
     * 1, 2 or 3 differs from it and is offered. It is written only after onGPSState returns true,
     * so a refused state is offered again on the next input.
     */
    private @LordevioSportView.GpsState int gpsState = -1;
    private LordevioSportView sportMapView;
    /**
     * Built as a RouteMapModel around the view model, and used for road-book, event/club,
     * team-location and POI requests.
     */
    private MapService sportMapModel;
    private DorrorixService dorrorixModel;

    private PoiSearchV2 poiSearch;

    private AltitudeService altitudeModel;

    /**
     * Each field holds the handle of one operation so that it can be cancelled on its own. A
     * cancel method unsubscribes the handle, removes it from the shared set and sets the field to
     * null, so a second cancel does nothing.
     */
    private Subscription roadBookAltitudeSubscription;
    private Subscription workoutSubscription;
    private Subscription quickDorrorixSubscription;
    private Subscription teamLocationSubscription;

    /**
     * The build view model goes only to the RouteMapModel; the navigation and altitude models are
     * created without arguments.
     */
    public SportMapPresenterImpl(LordevioSportView sportMapView, LordeVioBuildViewModel viewModel) {
        this.sportMapView = sportMapView;
        this.sportMapModel = new RouteMapModel(viewModel);
        dorrorixModel = new DorrorixModel();
        this.altitudeModel = new AltitudeModel();
    }

    /**
     * Builds the subscriber for a quick-navigation request. It clears quickDorrorixSubscription on
     * completion and on error, so cancelQuickDorrorix then returns early and shows no cancel toast
     * for a request that is already over.
     */
    private Subscriber<LordevioJsonData> createQuickNavSubscriber(
        final List<BiciLatlng> latlngs) {
        return new Subscriber<LordevioJsonData>() {
            @Override
            public void onCompleted() {
                quickDorrorixSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                removeSubscription(quickDorrorixSubscription);
                quickDorrorixSubscription = null;
                sportMapView.dismissLoadingDialog();
            }

            @Override
            public void onNext(LordevioJsonData lordevioJsonData) {
                // A null payload counts as a parse failure: the user gets an error toast, the
                // dialog closes, and no result reaches the view.
                if (lordevioJsonData == null) {
                    sportMapView.toast(R.string.parse_data_error);
                    sportMapView.dismissLoadingDialog();
                    return;
                }
                sportMapView.dismissLoadingDialog();
                sportMapView.onQuickNavResult(lordevioJsonData);
            }
        };
    }

    private BroadcastReceiver sportStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debugTagged(TAG, this.getClass() + " onReceive action = " + action);

            // Only the sport-status action is handled. A GPS_LOCATE_STATE of true maps to state 1,
            // and false or a missing extra maps to 2. For example, with gpsState 1 a broadcast
            // with false offers 2, and gpsState becomes 2 only if the view accepts it.
            if (action != null && action.equals("im.xingzhe.action.SPORT_STATUE")) {
                boolean isLocated = intent.getBooleanExtra("GPS_LOCATE_STATE", false);
                int newState = isLocated ? 1 : 2;
                if (gpsState != newState) {
                    boolean stateUsed = sportMapView.onGPSState(newState);
                    if (stateUsed) {
                        gpsState = newState;
                    }
                }
            }
        }
    };

    /**
     * Both branches filter on the same single action and pass the same permission, so only senders
     * that hold that permission can deliver to the receiver.
     */
    private void registerSportStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.xingzhe.action.SPORT_STATUE");
        // From API level 33 the export flag is passed explicitly; the receiver is left exported
        // and relies on the permission argument to restrict senders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.getContext().registerReceiver(sportStateReceiver, intentFilter, "im.xingzhe.sport.statues", null, Context.RECEIVER_EXPORTED);
        } else {
            App.getContext().registerReceiver(sportStateReceiver, intentFilter, "im.xingzhe.sport.statues", null);
        }
    }

    private void unregisterSportStateReceiver() {
        // Android throws IllegalArgumentException when it is asked to unregister a receiver that
        // was never registered, so this relies on onInit having run.
        if (sportStateReceiver != null) {
            App.getContext().unregisterReceiver(sportStateReceiver);
        }
    }

    /**
     * Errors from close are swallowed so that they cannot replace the parse result or the parse
     * exception in the enclosing try/finally.
     */
    private static void closeQuietly(FileReader reader) {
        try {
            reader.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void POISearch(String query) {
        try {
            // city starts empty, so the first check always falls back to the current city from
            // AppPreferences. If that is also empty, a fixed default city is used.
            String city = "";
            if (TextUtils.isEmpty(city)) {
                city = AppPreferences.getInstance().getCurCityWithMP();
            }
            if (TextUtils.isEmpty(city)) {
                city = "上海";
            }
            // Each call builds a new PoiSearchV2 that replaces the one before. It searches the
            // query text in the chosen city with an empty type string.
            poiSearch =  new PoiSearchV2(sportMapView.getActivity(), new PoiSearchV2.Query(query, "", city));
            poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
                    // Result code 1000 is treated as success and its POI list is passed on. Any
                    // other code dispatches null, so the view must handle a null list. The loading
                    // dialog is dismissed in both branches.
                    if (i == 1000) {
                        sportMapView.dismissLoadingDialog();
                        ArrayList<PoiItemV2> result = poiResultV2.getPois();
                        sportMapView.dispatchPoiResult(result);
                    } else {
                        sportMapView.dispatchPoiResult(null);
                        sportMapView.dismissLoadingDialog();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            // A failure while building or starting the search is only printed: nothing is
            // dispatched and the loading dialog is left open.
            e.printStackTrace();
        }
    }

    @Override
    public void cancelPoiSearch() {

    }

    @Override
    public void cancelLoadWorkout() {
        if (workoutSubscription != null) {
            // Clearing the field after unsubscribing turns a repeated cancel into a no-op instead
            // of a second unsubscribe of a stale handle.
            unsubscribeAndRemove(workoutSubscription);
            workoutSubscription = null;
        }
    }

    @Override
    public void cancelQuickDorrorix() {
        if (quickDorrorixSubscription == null) {
            return;
        }
        // The toast comes before the unsubscribe and is shown only when a handle is still held.
        sportMapView.toast(R.string.map_toast_cancel_nav_route);
        unsubscribeAndRemove(quickDorrorixSubscription);
        quickDorrorixSubscription = null;
    }

    @Override
    public void cancelRoadBookAltitude() {
        if (roadBookAltitudeSubscription != null) {
            unsubscribeAndRemove(roadBookAltitudeSubscription);
            roadBookAltitudeSubscription = null;
        }
    }

    @Override
    public void cancelTeamLocation() {
        if (teamLocationSubscription == null) {
            return;
        }
        unsubscribeAndRemove(teamLocationSubscription);
        teamLocationSubscription = null;
    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint point) {
        // The location is refreshed for every point, whether or not the GPS state changes.
        sportMapView.onRefreshLocation(point);

        // map the sport state to the GPS state shown on the map
        int state = -1;
        // Sport state 16 maps to 0, 17 to 1 and 18 to 3. Any other sport state reuses the current
        // gpsState, which makes the check below false, so the view is not called.
        switch (point.getSportState()) {
            case 16:
                state = 0;
                break;
            case 17:
                state = 1;
                break;
            case 18:
                state = 3;
                break;
            default:
                state = this.gpsState;
                break;
        }

        // The view is called only on a change, and gpsState is updated only on acceptance.
        // Example: with gpsState -1, a point in state 17 gives 1; if the view accepts, gpsState
        // becomes 1, and later points in state 17 make no call.
        if (this.gpsState != state) {
            boolean stateUsed = sportMapView.onGPSState(state);
            if (stateUsed) {
                this.gpsState = state;
            }
        }
    }

    /**
     * Restores the GPS state when a sport is already running. Sport state 16 is offered to the
     * view as 0 and kept only if accepted. States 17 and 18 are offered to the view as 1 the same
     * way.
     */
    @Override
    public void onInit() {
        // The restore check is queued through addBindTask instead of running directly. A null
        // display point, or any sport state other than 16, 17 or 18, leaves gpsState unchanged.
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                if (RemoteServiceManager.getInstance().isSporting()) {
                    DisplayPoint point = RemoteServiceManager.getInstance().getDisplayPoint();
                    if (point != null && point.getSportState() == 16) {
                        boolean stateUsed = sportMapView.onGPSState(0);
                        if (stateUsed) {
                            gpsState = 0;
                        }
                    } else if (point != null && (point.getSportState() == 17 || point.getSportState() == 18)) {
                        if (sportMapView.onGPSState(1)) {
                            gpsState = 1;
                        }
                    }
                }
            }
        });

        // Registration happens at once, outside the bind task, so broadcasts can arrive before the
        // restored state is applied.
        registerSportStateReceiver();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the receiver registered in onInit is removed.
        super.destroy();

        unregisterSportStateReceiver();
    }

    @Override
    public void onStopSport() {
        // Resetting to -1 makes the next mapped state differ from gpsState, so it is offered to
        // the view even if it matches the state held before the sport stopped.
        gpsState = -1;
    }

    @Override
    public void quickDorrorix(List<BiciLatlng> latlngs, boolean gcj) {
        // When the model's callback fires, the loading dialog is dismissed and the route JSON is
        // handed to the same view callback that createQuickNavSubscriber uses.
        sportMapModel.requestRoadBook(latlngs, new Function2<LordeVio, LordevioJsonData, Unit>() {
            @Override
            public Unit invoke(LordeVio lordeVio, LordevioJsonData lordevioJsonData) {
                sportMapView.dismissLoadingDialog();
                sportMapView.onQuickNavResult(lordevioJsonData);
                return null;
            }
        });
    }

    @Override
    public void loadWorkout(long workoutId) {
        // Ids of zero or below are ignored, and the view gets no callback.
        if (workoutId <= 0L) {
            return;
        }
        // The database query runs on a new thread and the workout is delivered on the main thread.
        // The handle is kept for cancelLoadWorkout and is also registered with addSubscription.
        workoutSubscription =
                Observable.just(workoutId).subscribeOn(Schedulers.newThread())
                        .flatMap(new Func1<Long, Observable<Workout>>() {
                            @Override
                            public Observable<Workout> call(Long workoutId) {
                                Workout workout =
                                        WorkoutDatabaseHelper.queryWorkoutById(workoutId);
                                return Observable.just(workout);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Workout>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only printed, and onWorkoutLoaded is not called.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Workout workout) {
                                sportMapView.onWorkoutLoaded(workout);
                            }
                        });
        addSubscription(workoutSubscription);
    }

    @Override
    public void loadRoadBook(final long roadBookId) {
        // roadBookId does not shape the query. The list from queryLordeVioDownloadAndForNav is
        // loaded on the io scheduler, and the id is only passed to the view together with that
        // list.
        Subscription subscription = Observable.just(roadBookId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<LordeVio>>>() {
                    @Override
                    public Observable<List<LordeVio>> call(Long centerId) {
                        XossRoomManager roomManager =
                            XossRoomManager.Companion.getInstance();
                        List<LordeVio> listData = roomManager.queryLordeVioDownloadAndForNav();
                        return Observable.just(listData);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LordeVio>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<LordeVio> routeBooks) {
                        sportMapView.onLordeVioLoaded(routeBooks, roadBookId);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void loadRoadBookAltitude(final LordeVio lordeVio, final double roadBookDis,
                                     final LatLng currentLocation) {
        // A null route book is ignored, and the view gets no chart callback.
        if (lordeVio == null) {
            return;
        }
        Subscription subscription = Observable.just(lordeVio)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<LordeVio, Observable<List<IDorrorixPoint>>>() {
                    @Override
                    public Observable<List<IDorrorixPoint>> call(LordeVio book) {
                        // The downloaded JSON file is parsed with Gson. A missing file is rethrown
                        // unchecked, RxJava routes it to onError, and the view then gets null
                        // chart data.
                        String filePath = lordeVio.getDownloaded_path();
                        try {
                            FileReader reader = new FileReader(filePath);
                            LordevioJsonData jsonData;
                            try {
                                jsonData = new Gson().fromJson(reader, LordevioJsonData.class);
                            } finally {
                                closeQuietly(reader);
                            }
                            // Both polylines and elevations are required. If either is missing,
                            // the chain fails and the chart callback gets null.
                            if (jsonData.getPolylines() == null || jsonData.getElevations() == null) {
                                return Observable.error(new Throwable("json data error"));
                            }
                            List<IDorrorixPoint> altitudePoints = new ArrayList<>();
                            List<IGeoPoint> geoPoints = new ArrayList<>();
                            // The encoded polylines are decoded in order into one list, so point i
                            // lines up with elevation i across segment boundaries.
                            for (String polyline : jsonData.getPolylines()) {
                                geoPoints.addAll(PolylineCodec.decodeGeoPoint(polyline));
                            }
                            // Points and elevations are paired by index. Example: 5 decoded points
                            // with 3 elevations give 3 altitude points, because get(3) and get(4)
                            // throw.
                            for (int index = 0; index < geoPoints.size(); index++) {
                                try {
                                    altitudePoints.add(new LordeVioAltitudePoint(0L, 0L,
                                            geoPoints.get(index).getLatitude(),
                                            geoPoints.get(index).getLongitude(),
                                            jsonData.getElevations().get(index)));
                                } catch (Exception ignored) {
                                    // points without a matching elevation are skipped
                                }
                            }
                            return Observable.just(altitudePoints);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<IDorrorixPoint>, Observable<ISportMapPointSampleResult>>() {
                    @Override
                    public Observable<ISportMapPointSampleResult> call(List<IDorrorixPoint> points) {
                        // The points are sampled against the road-book distance, with the point
                        // count as the third argument, and the result is cast to the sample-result
                        // interface the view expects.
                        return Observable.just((ISportMapPointSampleResult) new SportMapRoutePointDisSample()
                                .sample(roadBookDis, points, points.size()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ISportMapPointSampleResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The view still gets a callback on any failure, with null data and the
                        // caller's current location.
                        sportMapView.onGetAltitudeChartSampleData(null, currentLocation);
                    }

                    @Override
                    public void onNext(ISportMapPointSampleResult sportMapSampleResult) {
                        sportMapView.onGetAltitudeChartSampleData(sportMapSampleResult, currentLocation);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void loadRouteAltitude(Dorrorix dorrorix) {
    }

    @Override
    public void getAltitudeChartSampleData(double disScale, List<DorrorixPoint> pointsData,
                                           LatLng currentLocation) {
        // Sampling is done by AltitudeModel; this method only moves delivery to the main thread.
        // On error the view gets null data with the same location, as in loadRoadBookAltitude.
        addSubscription(
                altitudeModel
                        .getAltitudeSamplePointData(pointsData, disScale)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ISportMapPointSampleResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                sportMapView.onGetAltitudeChartSampleData(null, currentLocation);
                            }

                            @Override
                            public void onNext(ISportMapPointSampleResult sportMapSampleResult) {
                                sportMapView.onGetAltitudeChartSampleData(sportMapSampleResult, currentLocation);
                            }
                        })
        );
    }

    /**
     * The direction file name is the uuid plus an extension chosen by source type: 0 gives ".xz",
     * 3 gives ".bd", any other type gives none. For example, uuid "abc" with source 0 gives
     * dorrorix/direction/abc.xz.
     */
    @Override
    public void navRoadBook(Dorrorix dorrorix, boolean voice) {
        String fileName = dorrorix.getUuid();
        if (dorrorix.getSourceType() == 0) {
            fileName += ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            fileName += ".bd";
        }
        String configPath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/");
        String filePath = configPath + fileName;
        File file = new File(filePath);
        // There are three paths. With the direction file present, navigation launches by uuid.
        // With a GPX file name, it launches by id. Otherwise the dorrorix is downloaded first and
        // then launched by uuid.
        if (file.exists()) {
            NavServiceManager.getInstance().launchNav(dorrorix.getUuid(), voice);
            // In this branch the dialog appears after launching. Cancelling it unbinds the
            // navigation service, but only while that service reports that it is navigating.
            sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (NavServiceManager.getInstance().isNavigating()) {
                        NavServiceManager.getInstance().unbindService();
                    }
                }
            });
        } else {
            String path = dorrorix.getFileName();
            if (!TextUtils.isEmpty(path) && path.endsWith(".gpx")) {
                // Here the dialog appears before launching, and navigation starts by database id
                // instead of uuid.
                sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (NavServiceManager.getInstance().isNavigating()) {
                            NavServiceManager.getInstance().unbindService();
                        }
                    }
                });
                NavServiceManager.getInstance().launchNav(dorrorix.getId(), voice);
                return;
            }
            // Download results arrive on the main thread. In this path the dialog is dismissed
            // here only on error.
            Subscription subscription = dorrorixModel.downloadDorrorix(dorrorix).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Dorrorix>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            sportMapView.dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(Dorrorix dorrorix) {
                            // Navigation is launched only when the downloaded dorrorix has an id.
                            if (dorrorix.getId() != null) {
                                NavServiceManager.getInstance().launchNav(dorrorix.getUuid(), voice);
                            }
                        }
                    });
            addSubscription(subscription);
            // Cancelling the dialog unsubscribes the download, so a later onNext cannot launch
            // navigation.
            sportMapView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    unsubscribeAndRemove(subscription);
                }
            });
        }
    }

    @Override
    public void navRoadBook(LordeVio lordeVio, boolean voice) {
        // The file read and the route analysis run on the io scheduler because of observeOn. No
        // later observeOn follows, so launchNav is also called from that scheduler.
        Observable.just(lordeVio)
            .observeOn(Schedulers.io())
            .flatMap(new Func1<LordeVio, Observable<Route>>() {
                @Override
                public Observable<Route> call(LordeVio book) {
                    try {
                        String filePath = lordeVio.getDownloaded_path();
                        Gson gson = new Gson();
                        FileReader reader = new FileReader(filePath);
                        LordevioJsonData jsonData;
                        try {
                            jsonData = gson.fromJson(reader, LordevioJsonData.class);
                        } finally {
                            closeQuietly(reader);
                        }
                        // The pair holds altitude points first and lat/lng points second. The
                        // analyzer gets the lat/lng list and the number of altitude points.
                        Pair<List<SprintAltitudePoint>, List<LatLng>> pair =
                            LordeVioGeometryUtil.INSTANCE.getDorrorixPoint(jsonData);
                        PolyAnalyzer polyAnalyzer = new PolyAnalyzer();
                        Route route = polyAnalyzer.analyse(pair.getSecond(), pair.getFirst().size());

                        // The route is serialized only for the log line below.
                        String routeStr = new Gson().toJson(route);
                        Log.e("routeStr", routeStr);
                        return Observable.just(route);
                    } catch (Throwable t) {
                        // Any failure, such as a missing file or bad JSON, becomes an error that
                        // onError only logs, so navigation is not started.
                        return Observable.error(t);
                    }
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Route>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    AppLog.errorWithThrowable(TAG, "nav route book error", e);
                }

                @Override
                public void onNext(Route route) {
                    NavServiceManager.getInstance().launchNav(route, voice);
                }
            });
    }

    @Override
    public void requestEventAndClue(final boolean notifyIfEmpty) {
        Subscription subscription = sportMapModel.requestEventAndClub()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EventAndClubData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<EventAndClubData> dataList) {
                        // A null or empty list never reaches the view. The user is told only when
                        // notifyIfEmpty is set.
                        if (dataList != null && !dataList.isEmpty()) {
                            sportMapView.onEventAndClubResult(dataList);
                        } else {
                            if (notifyIfEmpty) {
                                App.getContext().showMessage(R.string.map_none_clue_found);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void requestSOS(final int type) {
        // Type 1 is a SOS request and any other type clears one. The type picks the dialog text
        // here and the failure handling below.
        if (type == 1) {
            sportMapView.showLoadingDialog(R.string.map_dialog_string_sos_request, false);
        } else {
            sportMapView.showLoadingDialog(R.string.map_dialog_string_sos_clear, false);
        }
        // 标记进程 上传定位信息
        RemoteSharedPreference.getInstance().setValue("key_upload_location", true);
        // The current point from AppPreferences is uploaded with the type. On success the dialog
        // closes and onRequestSOS receives the type. On failure the dialog closes, and a message
        // appears only for type 1.
        App.getContext().uploadSelfLocation(AppPreferences.getInstance().getCurIGeoPointWithMP(), null, null, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sportMapView.dismissLoadingDialog();
                        if (type == 1) {
                            App.getContext().showMessage(R.string.map_request_sos_failed);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        sportMapView.dismissLoadingDialog();
                        sportMapView.onRequestSOS(type);
                    }
                });
    }

    @Override
    public void refreshTeamLocation(final long id, boolean force, long timeDelay) {
        // A finished or unsubscribed poll does not block a new one; only a live poll is ignored or
        // replaced.
        if (teamLocationSubscription != null && !teamLocationSubscription.isUnsubscribed()) {
            if (!force) {// 非强制刷新的时候 >> 本身正在刷新队友位置 忽略
                return;
            } else {//  强制刷新的时候 >> 取消之前的位置刷新
                unsubscribeAndRemove(teamLocationSubscription);
            }
        }
        // A forced refresh queries at once, and any other refresh waits one period. Example: with
        // timeDelay 5000, forced requests go out at 0, 5 and 10 s, and unforced ones at 5, 10 and
        // 15 s.
        long initDelay = 0;
        if (!force) {
            initDelay = timeDelay;
        }
        teamLocationSubscription = Observable.interval(initDelay, timeDelay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<LatestLocation>>>() {
                    @Override
                    public Observable<List<LatestLocation>> call(Long aLong) {
                        // Event type 2 sends 1 to the team request, and every other type sends 0.
                        int eventType = AppPreferences.getInstance().getEventType();
                        return sportMapModel.requestTeamInfo(id, eventType == 2 ? 1 : 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LatestLocation>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error ends the interval, so polling stops. A 400 API error also
                        // clears the stored event id and type and releases the handle through
                        // cancelTeamLocation.
                        if (e instanceof NetSubscribe.ApiException) {
                            NetSubscribe.ApiException apiException = (NetSubscribe.ApiException) e;
                            if (apiException.getCode() == 400) {
                                AppPreferences.getInstance().setEventId(0);
                                AppPreferences.getInstance().setEventType(0);
                                cancelTeamLocation();
                            }
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<LatestLocation> latestLocations) {
                        sportMapView.onTeamLocationResult(latestLocations);
                    }
                });
        addSubscription(teamLocationSubscription);
    }

    @Override
    public void downloadPoi(IGeoPoint point) {
        // No observeOn is applied, so onNext runs on whatever thread loadPoi emits on. The view
        // receives only the notice that the download finished, not the POI list.
        Subscription subscription = sportMapModel.loadPoi(point)
                .subscribe(new Subscriber<List<MapPOI>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.errorWithThrowable("sportMap", "get download poi error", e);
                    }

                    @Override
                    public void onNext(List<MapPOI> mapPOIs) {
                        sportMapView.onPoiDownloaded();
                    }
                });
        addSubscription(subscription);
    }
}
