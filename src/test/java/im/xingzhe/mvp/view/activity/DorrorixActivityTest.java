package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.MyDorrorixFragment;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The route list opened to pick a route: it opens on the user's own routes, inside the screen's fragment container. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixActivityTest {

    @Test
    public void selectionOpensOnOwnRoutes() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Intent intent = new Intent(App.getContext(), DorrorixActivity.class).putExtra("extra_selection_dorrorix", true);

        DorrorixActivity activity = Robolectric.buildActivity(DorrorixActivity.class, intent).setup().get();

        assertTrue(activity.<RadioButton>findViewById(R.id.rb_dorrorix_my).isChecked());
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("dorrorix-" + R.id.rb_dorrorix_my);
        assertTrue(mine instanceof MyDorrorixFragment && mine.isVisible());
        assertTrue(activity.findViewById(R.id.fragment_container).getHeight() > 0);
    }
}
