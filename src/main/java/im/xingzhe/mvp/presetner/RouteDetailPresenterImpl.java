/*
 * Drives a route detail screen by loading the route record by local id, then its altitude profile,
 * then its slope segments, each reported to the detail view on the main thread. The altitude step
 * picks one of three sources and turns the points into cumulative distances scaled to the route's
 * stored length. Only after that succeeds does it start the slope step. Slopes come from local
 * storage when present and otherwise from the server, after which they are saved.
 */
package im.xingzhe.mvp.presetner;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.model.AltitudeModelImpl;
import im.xingzhe.mvp.model.RouteMapModelImpl;
import im.xingzhe.mvp.model.RouteSlopeModelImpl;
import im.xingzhe.mvp.model.i.IAltitudeModel;
import im.xingzhe.mvp.model.i.IRouteMapModel;
import im.xingzhe.mvp.model.i.IRouteSlopeModel;
import im.xingzhe.mvp.presetner.i.IRouteDetailPresenter;
import im.xingzhe.mvp.view.i.IRouteDetailView;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.DorrorixUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteDetailPresenterImpl extends BasePresenter implements IRouteDetailPresenter {

    /**
     * Sample count used for both the server altitude request and the server slope request.
     */
    private static final int ALTITUDE_POINT_SAMPLE = 1000;

    private IRouteDetailView detailView;
    private IRouteMapModel routeMapModel;
    private IAltitudeModel altitudeModel;
    private IRouteSlopeModel slopeModel;

    /**
     * Set on the computation thread just before the distances are derived, and read in onNext,
     * which passes both lists to the view together.
     */
    private List<DorrorixPoint> altitudePoints;

    public RouteDetailPresenterImpl(IRouteDetailView detailView) {
        this.detailView = detailView;
        this.routeMapModel = new RouteMapModelImpl();
        this.altitudeModel = new AltitudeModelImpl();
        this.slopeModel = new RouteSlopeModelImpl();
    }

    @Override
    public void loadRoute(long dorrorixId) {
        // A negative id gets the same toast and exit as a route that is not found, without
        // starting a query.
        if (dorrorixId < 0) {
            detailView.toast(R.string.dorrorix_toast_no_dorrorix);
            detailView.exit();
            return;
        }
        // A null record in onNext is treated like a missing route; a failed query is only printed,
        // so the view neither exits nor shows the route.
        routeMapModel.queryRoute(dorrorixId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Dorrorix>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Dorrorix dorrorix) {
                        if (dorrorix == null) {
                            detailView.toast(R.string.dorrorix_toast_no_dorrorix);
                            detailView.exit();
                        } else {
                            detailView.onLoadRoute(dorrorix);
                        }
                    }
                });
    }

    /**
     * The server branch has no subscribeOn of its own here, while the sampling and cached branches
     * start on the io scheduler. All three merge into the same computation-thread distance step
     * and the same main-thread subscriber, which dismisses the loading dialog on completion or
     * error.
     */
    @Override
    public void loadRouteAltitude(final Dorrorix dorrorix) {
        //若有本地数据，则不从服务器请求，否则从服务器请求或由前端采样生成高程数据
        final JSONArray altitudeJsonArray = dorrorix.getAltitudeJsonArray();
        // Three sources, tried in order. First, cached altitude JSON on the dorrorix. Next, the
        // server's altitude points, only for a server id above 0 with server type 1. Otherwise the
        // route is sampled locally and the altitude of each sample is requested. Both network
        // paths save the result and set the altitude string on the dorrorix; the local path does not.
        Subscription subscription = (altitudeJsonArray == null ?
                // no local data, request from server
                (dorrorix.getServerId() > 0 && dorrorix.getServerType() == 1 ?
                        altitudeModel.
                                requestDorrorixAltitudePoint(dorrorix.getServerId(), ALTITUDE_POINT_SAMPLE)
                                .map(new Func1<List<DorrorixPoint>, List<DorrorixPoint>>() {
                                    @Override
                                    public List<DorrorixPoint> call(List<DorrorixPoint> dorrorixPoints) {
                                        // The string returned by saving is set on the dorrorix the
                                        // caller passed in, so that object carries the altitude
                                        // data after this load; the points themselves pass through
                                        // unchanged.
                                        String altitudeStr = altitudeModel.saveAltitudePoints(dorrorix.getId(), dorrorixPoints);
                                        dorrorix.setAltitudeString(altitudeStr);
                                        return dorrorixPoints;
                                    }
                                })
                        // 否则采样路书点后请求各点高程
                        : Observable.just(dorrorix).subscribeOn(Schedulers.io())
                        // 采样
                        .flatMap(new Func1<Dorrorix, Observable<List<LatLng>>>() {
                            // Sampling uses the local id and the route's stored distance and
                            // yields bare coordinates that have no altitude yet.
                            @Override
                            public Observable<List<LatLng>> call(Dorrorix dorrorix) {
                                return altitudeModel.getSampleRoutePoint(dorrorix.getId(), dorrorix.getDistance());
                            }
                        })
                        // 请求高程数据
                        .flatMap(new Func1<List<LatLng>, Observable<List<DorrorixPoint>>>() {
                            @Override
                            public Observable<List<DorrorixPoint>> call(List<LatLng> latLngs) {
                                // The sampled coordinates are sent for an altitude lookup, giving
                                // the point list that the rest of the chain works on.
                                return altitudeModel.requestPointAltitude(latLngs);
                            }
                        })
                        // 保存高程数据
                        .map(new Func1<List<DorrorixPoint>, List<DorrorixPoint>>() {
                            @Override
                            public List<DorrorixPoint> call(List<DorrorixPoint> dorrorixPoints) {
                                // Same save step as the server branch, run after the per-point
                                // lookups.
                                String altitudeStr = altitudeModel.saveAltitudePoints(dorrorix.getId(), dorrorixPoints);
                                dorrorix.setAltitudeString(altitudeStr);
                                return dorrorixPoints;
                            }
                        })
                )
                // use local data
                : Observable.just(altitudeJsonArray)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<JSONArray, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(JSONArray jsonArray) {
                        // A parse failure is turned into an error emission, so it reaches onError,
                        // which dismisses the dialog; the distance and slope steps are skipped.
                        try {
                            return Observable.just(DorrorixUtil.parseAltitudeData(jsonArray));
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                }))
                .observeOn(Schedulers.computation())
                .map(new Func1<List<DorrorixPoint>, List<Float>>() {
                    @Override
                    public List<Float> call(List<DorrorixPoint> dorrorixPoints) {
                        RouteDetailPresenterImpl.this.altitudePoints = dorrorixPoints;
                        // Entry i sums the legs from point 0 to point i, starting at 0; for three
                        // points with legs of 120 and 80 the list is 0, 120, 200.
                        int size = dorrorixPoints.size();
                        List<Float> distances = new ArrayList<Float>(size);
                        float distance = 0;
                        distances.add(distance);
                        for (int i = 1; i < size; i++) {
                            DorrorixPoint point0 = dorrorixPoints.get(i - 1);
                            DorrorixPoint point1 = dorrorixPoints.get(i);
                            distance += DistanceUtil.get(point0.getLatitude(), point0.getLongitude(),
                                    point1.getLatitude(), point1.getLongitude());
                            distances.add(distance);
                        }
                        //标正distance
                        float ratio = distance > 0 ? (float) (dorrorix.getDistance() / distance) : 1f;
                        // Each entry is multiplied by the stored distance over the summed length;
                        // with a stored 400 against the summed 200 above, the list becomes 0, 240,
                        // 400. A zero sum keeps the ratio at 1.
                        for (int i = 0; i < distances.size(); i++) {
                            distances.set(i, distances.get(i) * ratio);
                        }
                        return distances;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Float>>() {
                    @Override
                    public void onCompleted() {
                        detailView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        detailView.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Float> distances) {
                        detailView.onLoadAltitudePoints(altitudePoints, distances);
                        // Slopes are requested only after the altitude profile has reached the
                        // view; an altitude failure ends in onError and no slope load starts.
                        loadRouteSlopes(dorrorix.getId(), dorrorix.getServerId());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Reads the slopes stored under the local id first. Only a null or empty result triggers a
     * server request by serverId, whose list is saved, and the result of saving is emitted; a
     * non-empty local list is emitted as is.
     */
    private void loadRouteSlopes(long dorrorixId, final long serverId) {
        Subscription subscription = slopeModel.queryRouteSlope(dorrorixId)
                .flatMap(new Func1<List<RouteSlope>, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(List<RouteSlope> routeSlopes) {
                        if (routeSlopes == null || routeSlopes.isEmpty()) {
                            return slopeModel.requestRouteSlop(serverId, ALTITUDE_POINT_SAMPLE)
                                    .flatMap(new Func1<List<RouteSlope>, Observable<List<RouteSlope>>>() {
                                        @Override
                                        public Observable<List<RouteSlope>> call(List<RouteSlope> routeSlopes) {
                                            return slopeModel.saveSlopes(routeSlopes);
                                        }
                                    });
                        }
                        return Observable.just(routeSlopes);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RouteSlope>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<RouteSlope> slopes) {
                        // Called with either the local list or the freshly saved one; a failure in
                        // either lookup is only printed.
                        detailView.onLoadSlopes(slopes);
                    }
                });
        addSubscription(subscription);
    }

}
