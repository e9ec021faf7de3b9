/*
 * Runs the friendly time-interval formatter with the Robolectric application context. The
 * timestamp is computed from the current clock, so the expected text depends only on the size of
 * the interval.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device home screens show the last sync as a time ago (BindingAdapters.getFriendlyTimeInterval).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendlyTimeIntervalTest {

    @Test
    public void aSyncAboutAYearAgoIsCountedInMonths() {
        // 365 days before now; the expected text counts that as 12 months.
        long yearAgo = System.currentTimeMillis() - 365L * 24 * 3600 * 1000;
        assertEquals("X months ago 12",
                BindingAdapters.getFriendlyTimeInterval(RuntimeEnvironment.getApplication(), yearAgo));
    }
}
