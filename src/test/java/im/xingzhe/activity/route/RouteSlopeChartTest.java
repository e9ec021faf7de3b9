package im.xingzhe.activity.route;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;

@RunWith(RobolectricTestRunner.class)
public class RouteSlopeChartTest {

    /** A climb of one sample, the route's last, is zoomed to and reported as selected. */
    @Test
    public void zoomsToAOneSampleSlopeAtTheRouteEnd() {
        RouteSlopeChart chart = new RouteSlopeChart(new LineChart(RuntimeEnvironment.getApplication()), false, 5);
        List<DorrorixPoint> points = new ArrayList<>();
        for (double altitude : new double[]{10, 20, 40}) {
            DorrorixPoint point = new DorrorixPoint();
            point.setAltitude(altitude);
            points.add(point);
        }
        chart.initChart(points, Arrays.asList(0F, 100F, 200F));
        RouteSlope last = new RouteSlope();
        last.setCategory(64000);
        last.setSampleStartIndex(2);
        last.setSampleEndIndex(3);
        chart.initSlope(Arrays.asList(last));
        final int[] selected = {-1};
        chart.setOnSlopeSelectedListener((index, slope, external) -> selected[0] = index);

        chart.zoomSlope(0);

        assertEquals(0, selected[0]);
    }
}
