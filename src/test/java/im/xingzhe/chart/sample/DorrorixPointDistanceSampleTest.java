/*
 * Samples a short route that lies wholly below sea level with DorrorixPointDistanceSample, and
 * checks the altitude range the result reports.
 */
package im.xingzhe.chart.sample;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import im.xingzhe.chart.sample.result.i.IDorrorixPointSampleResult;
import im.xingzhe.model.database.DorrorixPoint;

/** A route's altitude chart takes its range from the sampled route points (RouteAltitudeChartView). */
public class DorrorixPointDistanceSampleTest {

    @Test
    public void aRouteBelowSeaLevelKeepsItsHighestAltitude() {
        // Every altitude is negative and the highest is -5, so a maximum of -5 shows the range is
        // taken from the points themselves.
        double[] altitudes = {-20, -12, -5, -9, -15};
        List<DorrorixPoint> route = new ArrayList<>();
        for (int i = 0; i < altitudes.length; i++) {
            DorrorixPoint point = new DorrorixPoint();
            // The points are 0.001° of latitude apart, roughly 111 m each.
            point.setLatitude(31.5 + i * 0.001);
            point.setLongitude(35.5);
            point.setAltitude(altitudes[i]);
            route.add(point);
        }

        IDorrorixPointSampleResult result = (IDorrorixPointSampleResult) new DorrorixPointDistanceSample().sample(500, route, 200);

        assertEquals(-5, result.getMaxAltitude(), 1e-9);
        assertEquals(-20, result.getMinAltitude(), 1e-9);
    }
}
