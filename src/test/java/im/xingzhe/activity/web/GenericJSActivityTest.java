package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The app's web pages (GenericJSActivity and the other bridge pages share its layout). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GenericJSActivityTest {

    /** The page is given the screen between its toolbar and its progress bar, whatever its content's height. */
    @Test
    public void pageTakesTheScreenUnderItsToolbar() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as the profile's competition and level rows open their pages
        GenericJSActivity.Companion.launch(caller, "Level", "https://www.cycling.example/level");
        Activity page = Robolectric.buildActivity(GenericJSActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);

        View toolbar = page.findViewById(R.id.toolbar);
        View web = page.findViewById(R.id.webView);
        View progress = page.findViewById(R.id.web_progress);
        assertTrue(web.isShown());
        assertEquals(progress.getTop() - toolbar.getBottom(), web.getMeasuredHeight());
        assertTrue(web.getMeasuredHeight() > 1000);
    }
}
