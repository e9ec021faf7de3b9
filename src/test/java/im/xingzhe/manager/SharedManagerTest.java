package im.xingzhe.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Values SharedManager stores and reads back after the app starts again (a new SharedManager).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedManagerTest {

    @Test
    public void lastBiciLocationTimeSurvivesARestart() {
        SharedManager.refresh(); // on this test's app, not one an earlier test left behind
        SharedManager.getInstance().setLastBiciLocationUpdateTime(1700000000000L);

        SharedManager.refresh();
        assertEquals(1700000000000L, SharedManager.getInstance().getLastBiciLocationUpdateTime());
    }
}
