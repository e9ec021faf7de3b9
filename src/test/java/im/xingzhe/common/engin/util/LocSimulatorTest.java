/*
 * Writes three recorded fixes to the GPS simulate file, registers a listener with LocSimulator and
 * lets the main looper run for 10 seconds. The test then requires each fix to arrive once and in
 * order. Their times must keep the recorded 2-second spacing, measured from the first delivered
 * fix.
 */
package im.xingzhe.common.engin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The location simulation (engineering screen, SystemLocationManager): a listener that registers gets every
 * recorded fix of the GPS simulate file once, in order, each moved to the present by the same offset.
 */
@RunWith(RobolectricTestRunner.class)
public class LocSimulatorTest {

    @Test
    public void everyRecordedFixIsDeliveredOnce() throws Exception {
        // The simulator replays whatever this file holds, so it is rewritten before the listener
        // registers.
        File simulate = EnginUtil.getGpsSimulateFile();
        try (FileWriter writer = new FileWriter(simulate)) {
            // Comma-separated fields: the assertion shows the first field becomes the fix time and
            // the second its latitude.
            writer.write("1000,1.0,10.0,0.0,5.0,3.0,0.0,gps,1\n");
            writer.write("3000,2.0,10.0,0.0,5.0,3.0,0.0,gps,2\n");
            writer.write("5000,3.0,10.0,0.0,5.0,3.0,0.0,gps,3\n");
        }
        final List<String> delivered = new ArrayList<>();
        // A one-element array lets the anonymous listener keep the first fix's time.
        final long[] firstTime = new long[1];
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (delivered.isEmpty()) {
                    firstTime[0] = location.getTime();
                }
                // Times are recorded relative to the first fix, so the shift to the present
                // cancels out: 3000-1000 becomes 2000.
                delivered.add(location.getLatitude() + "@" + (location.getTime() - firstTime[0]));
            }
        };

        LocSimulator.get().registerLocationListener(listener);
        // Ten simulated seconds is more than the 4 seconds spanned by the three fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Unregisters so the simulator stops delivering after the test.
        LocSimulator.get().unregisterLocationListener();

        assertEquals("[1.0@0, 2.0@2000, 3.0@4000]", delivered.toString());
    }
}
