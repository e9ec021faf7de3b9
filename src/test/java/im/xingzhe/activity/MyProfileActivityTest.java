package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The older profile screen, signed out: its header offers the sign-in and the settings, and its
 * rows (history, medals, messages) can be seen, show their words and open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MyProfileActivityTest {

    @Test
    public void rowsShowTheirWordsAndOpenTheirScreens() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        int[] rows = {R.id.loginBtn, R.id.app_sttings, R.id.historyLayout, R.id.medalLayout, R.id.messageLayout};
        for (int id : rows) {
            android.view.View row = activity.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            assertTrue(name, row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            assertTrue(name, words(row).length() > 0);
        }
        activity.findViewById(R.id.historyLayout).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // butterknife's listeners take one tap a frame
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // lets butterknife take taps again (its one-tap-a-frame switch is shared by every screen)
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String words(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(words(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
