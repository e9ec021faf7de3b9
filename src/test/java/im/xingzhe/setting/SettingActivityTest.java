package im.xingzhe.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import start.ShadowProcessUtil;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SpForWorkout;

/**
 * The ride settings screen (from the sport map): a tap on the location-share row switches that
 * setting and the row shows the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SettingActivityTest {

    /** AppPreferences keeps the preferences of the App it was made for: read this test's. */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
    }

    @Test
    public void locationShareRowSwitchesItsSetting() {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // activity_setting: the location-share row is the third child, its state the fourth
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) root.getChildAt(3);
        boolean before = RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_UPLOAD_LOCATION, false);

        root.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_UPLOAD_LOCATION, false));
        assertEquals(before ? "" : activity.getString(R.string.sport_setting_open), status.getText().toString());
    }
}
