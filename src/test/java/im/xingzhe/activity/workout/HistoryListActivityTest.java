package im.xingzhe.activity.workout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.findText;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.database.Workout;
import start.ShadowProcessUtil;

/**
 * The ride history that a finished file import or device sync opens (HistoryListActivity.ViewHistory), with the
 * rides kept on the phone: each ride's row stands under the one before, so the rides of the month are seen one
 * under another, under their month's title and its figures side by side (no ride's row carries the month's texts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryListActivityTest {

    /** Each ride's row took the whole list's height (its root was match_parent), so only the first ride was seen;
     *  each row began with the month header's texts, empty, and the header stacked its figures. */
    @Test
    public void ridesStandOneUnderAnother() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        long now = System.currentTimeMillis();
        String[] titles = {"Morning ride", "Lake loop"};
        for (int i = 0; i < titles.length; i++) {
            Workout ride = new Workout();
            ride.setWorkStatus(32);
            ride.setStartTime(now - i * 3_600_000L);
            ride.setEndTime(now - i * 3_600_000L + 1_800_000L);
            ride.setDistance(12_000);
            ride.setDuration(1_800);
            ride.setTitle(titles[i]);
            ride.save();
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryListActivity.ViewHistory(caller);
        Activity history = Robolectric.buildActivity(HistoryListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View screen = history.getWindow().getDecorView();
        for (int wait = 0; wait < 100 && findText(screen, titles[0]) == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        for (String title : titles) {
            TextView shown = findText(screen, title);
            assertNotNull(title, shown);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(title + " is on the screen", shown.isShown() && at[1] + shown.getHeight() <= 1280);
            assertNull(((View) shown.getParent()).findViewById(R.id.item_history_header_month));
        }
        View header = (View) history.findViewById(R.id.item_history_header_distance).getParent();
        assertTrue(header.getTop() > 0 && header.findViewById(R.id.item_history_header_score).getTop() == 0);
        for (Workout ride : Workout.listAll(Workout.class)) {
            ride.delete();
        }
    }
}
