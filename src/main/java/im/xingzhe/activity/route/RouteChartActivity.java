package im.xingzhe.activity.route;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.mvp.presetner.RouteChartPresenterImpl;
import im.xingzhe.mvp.view.i.IRouteChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * The route's chart detail: the altitude profile of the route whose server id comes as "route_id",
 * with its slopes drawn on it and listed below. RouteChartPresenterImpl loads both; the slopes are
 * drawn once the altitude points are there, whichever arrives first.
 */
public class RouteChartActivity extends BaseActivity implements IRouteChartView {

    private RouteChartPresenterImpl presenter;
    private RouteSlopeChart slopeChart;
    private RouteSlopeAdapter slopeAdapter;
    private final List<RouteSlope> slopes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_chart);
        setupActionBar(true);

        slopeChart = new RouteSlopeChart((LineChart) findViewById(R.id.route_chart), true, 5);
        RecyclerView slopeList = (RecyclerView) findViewById(R.id.route_slope_list);
        slopeList.setLayoutManager(new LinearLayoutManager(this));
        slopeAdapter = new RouteSlopeAdapter(slopes);
        slopeList.setAdapter(slopeAdapter);

        long routeId = getIntent().getLongExtra("route_id", 0L);
        presenter = new RouteChartPresenterImpl(this);
        presenter.loadChart(routeId);
        presenter.loadSlope(routeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onLoadChart(List<DorrorixPoint> dorrorixPoints, List<Float> altitudeList) {
        slopeChart.initChart(dorrorixPoints, altitudeList);
        if (!slopes.isEmpty()) {
            slopeChart.initSlope(slopes);
        }
    }

    @Override
    public void onLoadSlope(List<RouteSlope> routeSlopes) {
        slopes.clear();
        if (routeSlopes != null) {
            slopes.addAll(routeSlopes);
        }
        slopeAdapter.notifyDataSetChanged();
        if (slopeChart.getAltitudePoints() != null) {
            slopeChart.initSlope(slopes);
        }
    }

    @Override
    public void exit() {
        finish();
    }
}
