/*
 * Builds five track points with heart rates 100, 0, 0, 0 and 120. It runs them through
 * HeartRateChartView.analyzePointZeroValue and compares the heart rates of the points it returns.
 */
package im.xingzhe.chart.line;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;

/** The workout's heart-rate chart fills the samples the belt missed (0) before it plots them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartRateChartViewTest {

    @Test
    public void missedHeartRatesAreFilledInStepsTowardTheNextReading() {
        List<ITrackPoint> samples = new ArrayList<>();
        // Three zeros lie between two real readings, which makes four equal steps from 100 to 120.
        for (int heartRate : new int[]{100, 0, 0, 0, 120}) {
            Trackpoint point = new Trackpoint();
            point.setHeartrate(heartRate);
            samples.add(point);
        }

        List<ITrackPoint> plotted = new HeartRateChartView(RuntimeEnvironment.getApplication()).analyzePointZeroValue(samples);

        List<Integer> heartRates = new ArrayList<>();
        for (ITrackPoint point : plotted) {
            heartRates.add(point.getHeartrate());
        }
        // Each step is (120 - 100) / 4 = 5, which fills in 105, 110 and 115; both real readings
        // stay as they were.
        assertEquals(Arrays.asList(100, 105, 110, 115, 120), heartRates);
    }
}
