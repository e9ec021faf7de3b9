package im.xingzhe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.App;

/**
 * Values SharedManager stores and reads back after the app starts again (a new SharedManager), and
 * the sign-in password, which it does not store.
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

    @Test
    public void signInPasswordIsNotStoredInPreferences() {
        SharedManager.refresh();
        UserManager.getInstance().setPassword("ride2024");

        assertFalse(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getAll()
                .containsValue("ride2024"));
    }
}
