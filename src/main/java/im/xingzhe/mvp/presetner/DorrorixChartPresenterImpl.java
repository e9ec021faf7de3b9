/*
 * Loads a route's altitude points, turns them into distances from the start for a chart, and
 * separately loads the route's slope segments. loadChart fetches the points and sums geodesic
 * steps between neighbours on a computation thread. It rescales those sums to the route's stored
 * total length and hands the points and distances to the view on the main thread. Both requests
 * register their subscriptions with the base presenter, and loadChart also shows a loading dialog
 * that can be cancelled.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.model.AltitudeModel;
import im.xingzhe.mvp.model.RoutePointModel;
import im.xingzhe.util.GeoDistance;

import java.util.ArrayList;
import java.util.List;

import app.contract.RouteChartView;
import app.service.api.AltitudeService;
import app.service.api.RouteSlopeService;

import im.xingzhe.mvp.presetner.workout.ChartPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DorrorixChartPresenterImpl extends BasePresenter2 implements ChartPresenter {

    /**
     * 请求高度点和坡度时使用的轨迹点数
     */
    public static final int ROUTE_POINT_COUNT = 1053;

    private RouteChartView chartView;
    private RouteSlopeService slopeModel;
    private AltitudeService altitudeModel;

    /**
     * Written inside the flatMap on a computation thread and read in onNext on the main thread, so
     * the view gets the points together with the distances derived from them.
     */
    private List<DorrorixPoint> routePoints;

    public DorrorixChartPresenterImpl(RouteChartView view) {
        this.chartView = view;
        this.slopeModel = new RoutePointModel();
        this.altitudeModel = new AltitudeModel();
    }


    @Override
    public void loadChart(final long routeId) {

        final Subscription chartSubscription = altitudeModel.requestDorrorixAltitudePoint(routeId, ROUTE_POINT_COUNT)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<DorrorixPoint>, Observable<List<Float>>>() {
                    @Override
                    public Observable<List<Float>> call(List<DorrorixPoint> dorrorixPoints) {
                        // Stored before the route lookup, so the field is replaced even when the
                        // lookup below fails.
                        routePoints = dorrorixPoints;
                        Dorrorix dorrorix = Dorrorix.getByServerId(routeId);
                        // A route missing from the local database ends the stream with an error;
                        // onError only closes the dialog and prints the trace, so the view
                        // receives no chart.
                        if (dorrorix == null) {
                            return Observable.error(new IllegalArgumentException("Error route server id#" + routeId));
                        }

                        int size = dorrorixPoints.size();
                        List<Float> distanceList = new ArrayList<>(size);
                        float distance = 0;
                        // The first point sits at distance zero; an empty response yields an empty
                        // list and a single point yields just [0].
                        if (size > 0) {
                            distanceList.add(distance);
                        }
                        for (int i = 1; i < size; i ++) {
                            DorrorixPoint point1 = dorrorixPoints.get(i - 1);
                            DorrorixPoint point2 = dorrorixPoints.get(i);
                            distance += GeoDistance.get(point1.getLatitude(), point1.getLongitude(), point2.getLatitude(), point2.getLongitude());
                            distanceList.add(distance);
                        }

                        // 根据鹭路的全长，计算每个点到起点的距离
                        float factor = distance > 0 ? (float) (dorrorix.getDistance() / distance) : 0;
                        // Scales every cumulative sum so the last one equals the stored route
                        // length. Example: step lengths 100 and 300 give [0, 100, 400]; a stored
                        // length of 800 makes the factor 2 and the list [0, 200, 800]. When the
                        // summed length is 0 (one point, or all points identical) the factor is 0
                        // and every entry becomes 0.
                        for (int i = 0; i < distanceList.size(); i ++) {
                            distanceList.set(i, distanceList.get(i) * factor);
                        }

                        return Observable.just(distanceList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Float>>() {
                    @Override
                    public void onCompleted() {
                        chartView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        chartView.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Float> localDistances) {
                        chartView.onLoadChart(routePoints, localDistances);
                    }
                });

        addSubscription(chartSubscription);

        // Shown after the subscription exists so the cancel listener can unsubscribe it;
        // cancelling stops the load and asks the view to exit.
        chartView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(chartSubscription);
                chartView.exit();
            }
        });

    }

    @Override
    public void loadSlope(long routeId) {
        // Unlike loadChart, no loading dialog is shown and a failure only prints a stack trace.
        Subscription slopeSubscription = slopeModel.requestRouteSlop(routeId, ROUTE_POINT_COUNT)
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
                    public void onNext(List<RouteSlope> routeSlopes) {
                        chartView.onLoadSlope(routeSlopes);
                    }
                });

        addSubscription(slopeSubscription);
    }
}
