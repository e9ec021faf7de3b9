package im.xingzhe.calc.processer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.model.database.Trackpoint;

/**
 * A Bici ride fed point by point: a steady climb past the first 50 m shows in the climb totals.
 */
@RunWith(RobolectricTestRunner.class)
public class BiciGpsDataProcesserTest {

    @Test
    public void climbingRideGainsElevationAndGrade() {
        BiciGpsDataProcesser processer = new BiciGpsDataProcesser();
        // 60 points, each 10 wheel turns (about 16 m) north and 1 m higher: a climb of about 6%
        for (int i = 0; i < 60; i++) {
            Trackpoint point = new Trackpoint();
            point.setLatitude(30 + i * 0.000143);
            point.setLongitude(120);
            point.setAltitude(100 + i);
            point.setSumWheel(1000 + i * 10);
            point.setTime(1_600_000_000_000L + i * 5000L);
            processer.process(point);
        }
        assertTrue("max grade " + processer.getMaxGrade(), processer.getMaxGrade() > 0);
        assertTrue("elevation gain " + processer.getElevationGain(), processer.getElevationGain() > 0);
    }
}
