package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.DorrorixActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.ModelDatabaseRule;
import start.ShadowProcessUtil;

/** The routes screen's local tab: the routes stored on the phone are listed in the room the screen gives it, and a tap on an imported one opens its map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixListFragmentTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @Test
    public void storedRoutesAreListedAndOpenTheirMap() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("river loop");
        route.setSourceType(2);
        route.save();

        DorrorixActivity activity = Robolectric.buildActivity(DorrorixActivity.class).setup().get();
        // The list fills on the pull-to-refresh the tab starts 100 ms after it shows; its header
        // scrolls by frames, so the clock moves a frame at a time.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = localList(activity);
        assertEquals(1, list.getAdapter().getCount());
        // On a real measure the tabs' pager gets the room under the tab strip (no view below it takes it all).
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        assertTrue(activity.findViewById(R.id.pager).getHeight() > 1000);

        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteDetailMultiMapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) route.getId(), opened.getLongExtra("dorrorix_id", 0));
    }

    /** Opened as the ride map opens it, a stored route's row says what its check box does (puts it on the ride map). */
    @Test
    public void storedRouteCheckBoxSaysWhatItDoes() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("river loop");
        route.save();

        DorrorixActivity activity = Robolectric.buildActivity(DorrorixActivity.class,
                new Intent(App.getContext(), DorrorixActivity.class).putExtra("main_tab", false)).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = localList(activity);
        View row = list.getAdapter().getView(0, null, list);
        CheckBox check = row.findViewById(R.id.cbCheck);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(activity.getString(R.string.dorrorix_item_show_on_map), check.getText().toString());
    }

    /** Opened as the routes tab opens it, a stored route's row says Delete on its delete control, whose tap asks and then takes the route away. */
    @Test
    public void storedRouteDeleteSaysSoAndDeletes() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("river loop");
        route.save();

        DorrorixActivity activity = Robolectric.buildActivity(DorrorixActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = localList(activity);
        TextView delete = list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(activity.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list keeps posting frames, so the dialog's answer is run task by task
        for (int i = 0; i < 2000 && list.getAdapter().getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, list.getAdapter().getCount());
    }

    private static ListView localList(DorrorixActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(DorrorixListFragment.FRAGMENT_TYPE_KEY) == DorrorixListFragment.TYPE_MINE) {
                return fragment.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no local tab");
    }
}
