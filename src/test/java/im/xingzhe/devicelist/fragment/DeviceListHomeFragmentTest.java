/*
 * Opens MainTabActivity with the privacy terms agreed, switches to the devices tab and finds the
 * DeviceListHomeFragment among the activity's fragments. find walks the tab's view tree depth
 * first for the TextView reading "Old page"; the test clicks every child of that text's parent
 * that has a click listener and checks the next started activity is XZDeviceListActivity.
 * Activities the main screen starts on its own are drained first so that only the click's launch
 * is left to read.
 */
package im.xingzhe.devicelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.MultiInstanceInvalidationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.devicelist.XZDeviceListActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import start.ShadowClassUtils;
import start.ShadowProcessUtil;

/** The main screen's devices tab, as the start opens it (terms agreed). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class DeviceListHomeFragmentTest {

    /** The older device list's image control says what it opens, and a tap on it opens that list. */
    @Test
    public void oldPageControlShowsItsWordAndOpensTheOlderList() {
        Application app = App.getContext();
        // Room's invalidation service is bound to a real binder so its bindService connects under
        // Robolectric.
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Index 3 is the tab whose fragment is looked up below; idle then lets its fragment
        // transaction run.
        main.switchTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // before the click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the main tabs open by themselves
        }
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceListHomeFragment).findFirst().get().requireView();

        TextView word = find(page, "Old page");
        assertNotNull(word);
        // A nonzero width and height show the text was laid out, not only marked visible.
        assertTrue(word.isShown() && word.getWidth() > 0 && word.getHeight() > 0);
        ViewGroup row = (ViewGroup) word.getParent();
        // The word and the control share a row, so every clickable child of that row is clicked,
        // whichever holds the listener.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).hasOnClickListeners()) {
                row.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XZDeviceListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the view's CharSequence by its characters, so styled text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match is returned; null means no
                // match in that subtree.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
