/*
 * Drives RouteSlopeChart over a bare LineChart with small hand-built routes. Altitudes become
 * DorrorixPoint samples, matching distances go to initChart, and RouteSlope ranges of start and
 * end sample indices go to initSlope. Each test stores the index given to the slope-selected
 * listener in a one-element array that starts at -1, so a listener that is never called fails the
 * assertion. One test selects through zoomSlope, the other through a synthetic tap placed by
 * mapping chart values to pixels.
 */
package im.xingzhe.activity.route;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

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
        // Unlike the tap test, this chart is never measured or laid out, so the selection must be
        // reported without any pixel geometry.
        RouteSlopeChart chart = new RouteSlopeChart(new LineChart(RuntimeEnvironment.getApplication()), false, 5);
        List<DorrorixPoint> points = new ArrayList<>();
        for (double altitude : new double[]{10, 20, 40}) {
            DorrorixPoint point = new DorrorixPoint();
            point.setAltitude(altitude);
            points.add(point);
        }
        // The three distances 0, 100 and 200 pair one-to-one with the altitudes 10, 20 and 40.
        chart.initChart(points, Arrays.asList(0F, 100F, 200F));
        RouteSlope last = new RouteSlope();
        last.setCategory(64000);
        // Start 2 with end 3, one past the last sample index 2, gives a slope that covers only the
        // final sample.
        last.setSampleStartIndex(2);
        last.setSampleEndIndex(3);
        chart.initSlope(Arrays.asList(last));
        final int[] selected = {-1};
        chart.setOnSlopeSelectedListener((index, slope, external) -> selected[0] = index);

        // Index 0 refers to the first entry of the list given to initSlope, and the listener must
        // receive that same 0.
        chart.zoomSlope(0);

        assertEquals(0, selected[0]);
    }

    /** A tap on a climb that follows an uncategorised one selects the tapped climb. */
    @Test
    public void tapSelectsTheClimbTappedAfterAnUncategorisedOne() {
        LineChart view = new LineChart(RuntimeEnvironment.getApplication());
        // Measuring and laying out at 1000 by 500 pixels gives the chart the size that the
        // value-to-pixel transform needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 500);
        RouteSlopeChart chart = new RouteSlopeChart(view, true, 5);
        List<DorrorixPoint> points = new ArrayList<>();
        for (double altitude : new double[]{10, 12, 40, 80}) {
            DorrorixPoint point = new DorrorixPoint();
            point.setAltitude(altitude);
            points.add(point);
        }
        chart.initChart(points, Arrays.asList(0F, 100F, 200F, 300F));
        // The first slope has no category set and covers samples 0 to 2; the climb covers samples
        // 2 to 4, the last two at distances 200 and 300.
        RouteSlope gentle = new RouteSlope();
        gentle.setSampleStartIndex(0);
        gentle.setSampleEndIndex(2);
        RouteSlope climb = new RouteSlope();
        climb.setCategory(64000);
        climb.setSampleStartIndex(2);
        climb.setSampleEndIndex(4);
        chart.initSlope(Arrays.asList(gentle, climb));
        final int[] selected = {-1};
        chart.setOnSlopeSelectedListener((index, slope, external) -> selected[0] = index);

        // (250, 60) lies between the climb's distances 200 and 300 and between its altitudes 40
        // and 80; the transformer overwrites the array with pixel coordinates.
        float[] at = {250F, 60F};
        view.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(at);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap for the chart's touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));

        // 1 is the climb's position in the initSlope list, not the uncategorised slope's 0.
        assertEquals(1, selected[0]);
    }
}
