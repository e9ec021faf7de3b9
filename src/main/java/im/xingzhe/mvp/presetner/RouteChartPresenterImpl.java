/*
 * Loads the data for a route's elevation chart and its slope list and hands both to the chart
 * view. loadChart fetches sampled altitude points for a route id and computes a cumulative
 * distance for each point on a computation thread. It rescales those distances to the route's
 * stored length and delivers points and distances together on the main thread, behind a cancelable
 * loading dialog. loadSlope fetches slope segments at the same sample count and passes them
 * straight to the view.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.model.AltitudeModelImpl;
import im.xingzhe.mvp.model.RouteSlopeModelImpl;
import im.xingzhe.mvp.model.i.IAltitudeModel;
import im.xingzhe.mvp.model.i.IRouteSlopeModel;
import im.xingzhe.mvp.presetner.i.IRouteChartPresenter;
import im.xingzhe.mvp.view.i.IRouteChartView;
import im.xingzhe.util.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteChartPresenterImpl extends BasePresenter implements IRouteChartPresenter {

    /**
     * Passed as the sample count to both the altitude request and the slope request, so both lists
     * are asked for at the same density.
     */
    public static final int ROUTE_POINT_COUNT = 1053; //抽样点个数，

    private IRouteChartView chartView;
    private IRouteSlopeModel slopeModel;
    private IAltitudeModel altitudeModel;

    /**
     * Written on the computation thread inside the flatMap and read later in onNext on the main
     * thread.
     */
    private List<DorrorixPoint> dorrorixPoints;

    public RouteChartPresenterImpl(IRouteChartView chartView) {
        this.chartView = chartView;
        slopeModel = new RouteSlopeModelImpl();
        altitudeModel = new AltitudeModelImpl();
    }

    @Override
    public void loadChart(final long routeId) {
        Subscription subscription = altitudeModel
                .requestDorrorixAltitudePoint(routeId, ROUTE_POINT_COUNT)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<DorrorixPoint>, Observable<List<Float>>>() {
                    @Override
                    public Observable<List<Float>> call(List<DorrorixPoint> dorrorixPoints) {
                        // Stored here because the stream emits only the distance list; onNext
                        // pairs that list with these points.
                        RouteChartPresenterImpl.this.dorrorixPoints = dorrorixPoints;
                        // routeId is looked up as a server id; with no matching record the stream
                        // ends in onError, which only dismisses the dialog and prints the trace.
                        Dorrorix dorrorix = Dorrorix.getByServerId(routeId);
                        if (dorrorix == null) {
                            return Observable.error(new IllegalArgumentException("Error route server id#" + routeId));
                        }

                        // Entry i is the summed length of the legs from point 0 to point i, so
                        // entry 0 is 0 and there is one entry per point; an empty point list still
                        // yields the single 0 entry.
                        int size = dorrorixPoints.size();
                        List<Float> distances = new ArrayList<>(size);
                        float distance = 0;
                        distances.add(distance);

                        for (int i = 1; i < size; i++) {
                            DorrorixPoint point0 = dorrorixPoints.get(i - 1);
                            DorrorixPoint point1 = dorrorixPoints.get(i);
                            distance += DistanceUtil.get(point0.getLatitude(), point0.getLongitude(),
                                    point1.getLatitude(), point1.getLongitude());
                            distances.add(distance);
                        }

                        // Scale factor that makes the last cumulative value equal the route's
                        // stored distance, e.g. legs summing to 9800 against a stored 10000 give a
                        // ratio of about 1.0204, so a point at 4900 becomes 5000. When the legs
                        // sum to 0 (one point, or all at one spot) the ratio is 1 and every entry
                        // stays 0.
                        float ratio = distance > 0 ? (float) (dorrorix.getDistance() / distance) : 1f;
                        for (int i = 0; i < distances.size(); i ++) {
                            distances.set(i, distances.get(i) * ratio);
                        }

                        return Observable.just(distances);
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
                    public void onNext(List<Float> distances) {
                        chartView.onLoadChart(dorrorixPoints, distances);
                    }
                });

        // The same subscription object is passed to unsubscribeAndRemove when the dialog is
        // cancelled, after which the view is exited without waiting for the result.
        addSubscription(subscription);

        chartView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(subscription);
                chartView.exit();
            }
        });
    }

    @Override
    public void loadSlope(long routeId) {
        // Slopes are forwarded as returned, with no scaling and no dialog; an error is only
        // printed and the view gets no call.
        Subscription subscription = slopeModel
                .requestRouteSlop(routeId, ROUTE_POINT_COUNT)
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
                        chartView.onLoadSlope(slopes);
                    }
                });
        addSubscription(subscription);
    }
}
