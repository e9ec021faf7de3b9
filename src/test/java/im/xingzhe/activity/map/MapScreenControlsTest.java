package im.xingzhe.activity.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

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
 * The map screens, opened as their callers open them (the team's map from a club, a chat message's
 * location), show their map switch and zoom buttons as icons that can be seen and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MapScreenControlsTest {

    @Test
    public void mapScreensShowTheirMapButtons() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);

        shows(Robolectric.buildActivity(TeamLocationActivity.class,
                new Intent(app, TeamLocationActivity.class).putExtra("team_id", 5L)).setup().get());
        shows(Robolectric.buildActivity(MultiMapPointDisplayActivity.class,
                new Intent(app, MultiMapPointDisplayActivity.class).putExtra("latitude", 30.0)
                        .putExtra("longitude", 120.0).putExtra("address", "West Lake")).setup().get());
    }

    private static void shows(Activity screen) {
        for (int id : new int[]{R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
            ImageButton button = screen.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.hasOnClickListeners());
            assertNotNull(button.getDrawable());
            assertNotNull(button.getContentDescription());
        }
    }
}
