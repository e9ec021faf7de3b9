/*
 * Builds a 10000 m workout with three track points whose own distances end at 9800 m, and encodes
 * it with FitEncoder into a temporary folder. The FIT SDK then reads the file twice: once to check
 * its integrity, and once to collect session and record messages through a broadcaster. The
 * session must report cycling and 10000 m, and the records must report 0, 5000 and 10000 m.
 */
package im.xingzhe.util.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmin.fit.Decode;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.Sport;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The FIT file a workout is uploaded as (WorkoutUploader): a valid FIT activity whose session carries the workout's
 * distance and sport, and whose record distances are scaled so the last one lands on that distance.
 */
@RunWith(RobolectricTestRunner.class)
public class FitEncoderTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only time, latitude and distance vary between points, and longitude stays fixed.
     */
    private static Trackpoint point(long time, double lat, double distance) {
        Trackpoint p = new Trackpoint();
        p.setTime(time);
        p.setLatitude(lat);
        p.setLongitude(121.47);
        p.setDistance(distance);
        return p;
    }

    @Test
    public void workoutIsEncodedWithRecordsScaledToItsDistance() throws Exception {
        long start = 1_700_000_000_000L;
        Workout workout = new Workout();
        // Sport code 3 must come out as Sport.CYCLING in the session checked below.
        workout.setSport(3);
        workout.setStartTime(start);
        workout.setEndTime(start + 1_200_000);
        // 1200 is the 1,200,000 ms span between start and end expressed in seconds.
        workout.setDuration(1200);
        workout.setDistance(10000);
        List<Trackpoint> points = new ArrayList<>();
        points.add(point(start, 31.20, 0));
        points.add(point(start + 600_000, 31.22, 4900));
        // Track distances end at 9800 m, short of the workout's 10000 m, so scaling shows in the
        // records. The factor is 10000 / 9800, so 4900 becomes 5000 and 9800 becomes 10000.
        points.add(point(start + 1_200_000, 31.24, 9800));

        File fit = new FitEncoder(folder.getRoot().getPath(), "ride").encode(workout, points);

        try (InputStream in = new FileInputStream(fit)) {
            // Each check opens its own stream, since the integrity check reads its stream through
            // to the end.
            assertTrue(new Decode().checkFileIntegrity(in));
        }
        List<RecordMesg> records = new ArrayList<>();
        List<SessionMesg> sessions = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster();
        // The casts choose which listener interface each method reference implements, because
        // addListener is overloaded.
        broadcaster.addListener((RecordMesgListener) records::add);
        broadcaster.addListener((SessionMesgListener) sessions::add);
        try (InputStream in = new FileInputStream(fit)) {
            // The broadcaster is passed as both the message listener and the definition listener.
            new Decode().read(in, broadcaster, broadcaster);
        }

        assertEquals(1, sessions.size());
        assertEquals(Sport.CYCLING, sessions.get(0).getSport());
        assertEquals(10000f, sessions.get(0).getTotalDistance(), 0.01f);
        assertEquals(3, records.size());
        assertEquals(0f, records.get(0).getDistance(), 0.01f);
        assertEquals(5000f, records.get(1).getDistance(), 0.01f);
        assertEquals(10000f, records.get(2).getDistance(), 0.01f);
    }
}
