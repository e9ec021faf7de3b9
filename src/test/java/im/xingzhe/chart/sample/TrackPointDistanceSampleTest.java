/*
 * Checks the distance-based track sampler on a made-up workout of 2000 points spaced 10 m apart,
 * asking for 200 samples over its 19990 m. The first test plants an altitude low, an altitude high
 * and a speed peak in an otherwise flat track. It requires those three points and the final point
 * to survive thinning. The second test uses a uniform track and bounds the distance gap between
 * neighbouring samples.
 */
package im.xingzhe.chart.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;

/** A workout's chart points, thinned by distance as TrackPointChartModelImpl asks for them (200 points). */
public class TrackPointDistanceSampleTest {

    @Test
    public void aLongTrackIsThinnedButKeepsItsExtremaAndItsEnd() {
        List<ITrackPoint> track = new ArrayList<>();
        // Point i lies at i*10 m, so the last point (index 1999) sits at 19990 m, the total handed
        // to sample below.
        for (int i = 0; i < 2000; i++) {
            Trackpoint point = new Trackpoint();
            // Latitude grows by 0.0001 degrees per point, so no two points share a position.
            point.setLatitude(30 + i * 0.0001);
            point.setLongitude(120);
            point.setDistance(i * 10);
            // Altitude is 100 everywhere except 20 at index 333 and 300 at index 555.
            point.setAltitude(i == 333 ? 20 : i == 555 ? 300 : 100);
            point.setSpeed(i == 777 ? 15 : 5);
            track.add(point);
        }

        ISampleResult<ITrackPoint> result = new TrackPointDistanceSample().sample(19990, track, 200);
        List<ITrackPoint> kept = result.getSampleDataSource();

        // The bound lets the sampler add extrema beyond its 200 target, while still requiring real
        // thinning from 2000.
        assertTrue(kept.size() < 400);
        assertTrue("highest point", kept.contains(track.get(555)));
        assertTrue("fastest point", kept.contains(track.get(777)));
        assertTrue("lowest point", kept.contains(track.get(333)));
        assertEquals(track.get(1999), kept.get(kept.size() - 1));
        // The sampler returns one sampled distance for each kept point.
        assertEquals(kept.size(), result.getSampledDistance().size());
    }

    @Test
    public void anEvenTrackKeepsOnePointForEveryStepOfDistance() {
        List<ITrackPoint> track = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            Trackpoint point = new Trackpoint();
            point.setLatitude(30 + i * 0.0001);
            point.setLongitude(120);
            point.setDistance(i * 10);
            point.setAltitude(100);
            point.setSpeed(5);
            track.add(point);
        }

        // 19990 m in 200 samples: one kept point about every 100 m, none further apart
        List<Double> distances = new TrackPointDistanceSample().sample(19990, track, 200).getSampledDistance();

        for (int i = 1; i < distances.size(); i++) {
            // 200 samples over 19990 m is about 100 m per step; 110 allows one extra 10 m point
            // spacing of slack.
            assertTrue("gap before sample " + i, distances.get(i) - distances.get(i - 1) <= 110);
        }
    }
}
