package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

/** The ride history, opened from the profile's history row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryActivityTest {

    /** The upload control (an icon) says what it does beside it. */
    @Test
    public void uploadControlShowsItsWord() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.historyLayout).performClick();
        Activity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // butterknife's listeners take one tap a frame, a switch shared by every screen
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View upload = history.findViewById(R.id.nextBtn);
        assertTrue(upload.isShown() && upload.getWidth() > 0 && upload.hasOnClickListeners());
        ViewGroup row = (ViewGroup) upload.getParent();
        String words = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView && row.getChildAt(i).isShown()) {
                words += ((TextView) row.getChildAt(i)).getText();
            }
        }
        assertEquals(history.getString(R.string.upload), words);
    }
}
