/*
 * Two Robolectric tests of the SG storage management screen, each run with a local HTTP server
 * handed to LocalServer and stopped in finally. The first opens the workout section and replaces
 * the adapter's list with two hand-built workouts. It checks the rows outside and then inside edit
 * mode: checkbox visibility, date, size, sync marks and check state. It also checks that clicking
 * a row flips the workout's checked flag. The second opens the route book section and checks that
 * its delete text appears only in edit mode. The row helper reaches each row's ll_root and reads
 * its children by index.
 */
package im.xingzhe.device.sgdevcie.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.storage.adapter.XossDeviceWorkoutsManageAdapter;
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout;
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The SG device's workout list: each row shows the workout's date and size and a mark for its sync
 * state; in edit mode the row's checkbox shows and follows the workout's check, which a tap on the
 * row flips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class XossDeviceSGStorageManageActivityTest {

    @After
    public void close() {
        // Ends the Sugar ORM context after each test so it is not left open.
        SugarContext.terminate();
    }

    @Test
    public void workoutRowsShowDateSizeStateAndEditCheck() throws Exception {
        // The server comes from LocalServer.notFound(); it is handed to LocalServer before the
        // screen is built and stopped in finally even if an assertion fails.
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            showsRows();
        } finally {
            server.stop(0);
        }
    }

    private void showsRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XossDeviceSGStorageManageActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", "C0:FF:EE:00:00:42")
                .putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_NAME", "DEV");
        XossDeviceSGStorageManageActivity activity =
                Robolectric.buildActivity(XossDeviceSGStorageManageActivity.class, intent).setup().get();
        // Lets the work posted during setup finish before the workout section is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking workout_layout switches the screen to the workout list that is read below.
        activity.findViewById(R.id.workout_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Worked case: the 14-digit first value is shown split into year, month, day, hour, minute
        // and second, with dashes and colons. The size of 2048 shows as "2KB" and 3072 as "3KB",
        // so sizes are shown as bytes over 1024 with no decimals. The last argument is the
        // starting check: true here, false for the second.
        Workout synced = new Workout(20251214083000L, 2048L, WorkoutState.Synced, true);
        Workout unsynced = new Workout(20251215093000L, 3072L, WorkoutState.UnSynced, false);
        ((XossDeviceWorkoutsManageAdapter) list.getAdapter()).setList(Arrays.asList(synced, unsynced));
        shadowOf(Looper.getMainLooper()).idle();
        // Outside edit mode the checkbox, child 0, is GONE and the delete bar is hidden.
        assertEquals(View.GONE, row(list, 0).getChildAt(0).getVisibility());
        assertTrue(!activity.findViewById(R.id.delete_text).isShown());

        // The shadow dispatches the edit item as if it were picked from the options menu.
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup first = row(list, 0);
        ViewGroup second = row(list, 1);
        assertTrue(activity.findViewById(R.id.delete_text).isShown() && activity.findViewById(R.id.all_check_box).isShown());
        assertEquals("2025-12-14 08:30:00", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("2KB", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("3KB", ((TextView) second.getChildAt(2)).getText().toString());
        // Child 3 is the synced mark and child 4 the unsynced mark; only the mark matching the
        // workout's state is shown.
        assertTrue(first.getChildAt(3).isShown() && !first.getChildAt(4).isShown());
        assertTrue(!second.getChildAt(3).isShown() && second.getChildAt(4).isShown());
        // In edit mode each checkbox shows the check that was given to its Workout.
        assertTrue(((CheckBox) first.getChildAt(0)).isShown() && ((CheckBox) first.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) second.getChildAt(0)).isShown() && !((CheckBox) second.getChildAt(0)).isChecked());

        // The click goes to the second row's ll_root and turns the unsynced workout's check from
        // false to true.
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the model flag and a freshly looked-up checkbox must agree after the click.
        assertTrue(unsynced.getChecked() && ((CheckBox) row(list, 1).getChildAt(0)).isChecked());
    }

    /** The route book list's delete control sits in the edit bar: hidden outside edit mode, shown with its word in it. */
    @Test
    public void routeBookListDeleteShowsInEditMode() throws Exception {
        // No context is registered, so the JDK server answers every request with 404 on its own.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), XossDeviceSGStorageManageActivity.class)
                    .putExtra("EXTRA_DEVICE_ADDRESS", "C0:FF:EE:00:00:42")
                    .putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_NAME", "DEV");
            XossDeviceSGStorageManageActivity activity =
                    Robolectric.buildActivity(XossDeviceSGStorageManageActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Clicking lorde_vio_layout switches the screen to the route book list.
            activity.findViewById(R.id.lorde_vio_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView delete = activity.findViewById(R.id.tv_delete);
            assertTrue(!delete.isShown());

            shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
            shadowOf(Looper.getMainLooper()).idle();
            // A positive width means the delete text was given room in layout, not just flagged
            // visible.
            assertTrue(delete.isShown() && delete.getWidth() > 0 && activity.findViewById(R.id.radio_all).isShown());
            assertEquals(activity.getString(R.string.delete), delete.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** The row's ll_root: checkbox, date, size, synced, unsynced and broken marks, ll_attention. */
    private static ViewGroup row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // each caller idles the looper before using this.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_root);
    }
}
