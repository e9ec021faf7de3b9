package im.xingzhe.mvvm.sportsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.manager.RemoteSharedPreference;
import start.ShadowProcessUtil;

/** The ride alarms of the voice settings (SettingTTsFragment) for a signed-out user: kept in the phone's preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportAlarmSettingTest {

    @Test
    public void signedOutHeartRateAlarmIsKeptOnThePhone() {
        RemoteSharedPreference prefs = RemoteSharedPreference.getInstance();
        // no alarm set yet (the preferences outlive earlier tests in this process)
        prefs.remove("key_heart_rate_warning_value");

        SportSettingSync.setAlarmEnabled("key_heart_rate_warning_enable_v2", true);
        assertEquals("180", prefs.getString("key_heart_rate_warning_value", null));
        assertTrue(prefs.getBoolean("key_heart_rate_warning_enable_v2", false));

        SportSettingSync.setAlarm("key_heart_rate_warning_value", 165);
        assertEquals("165", prefs.getString("key_heart_rate_warning_value", null));

        SportSettingSync.setAlarmEnabled("key_heart_rate_warning_enable_v2", false);
        assertFalse(prefs.getBoolean("key_heart_rate_warning_enable_v2", true));
        assertEquals("0", prefs.getString("key_heart_rate_warning_value", null));
    }
}
