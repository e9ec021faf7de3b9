package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The clubs screen: the page shown first (the user's clubs) takes over the title bar's button as
 * "create" once the pager has added it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class TeamActivityTest {

    @Test
    public void firstPageTakesTheButton() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView button = activity.getNextBtn();
        assertEquals(activity.getString(R.string.create), button.getText().toString());
    }
}
