/*
 * Tests how HistoryListAdapter groups workouts into MonthData entries, and the speed shown on a
 * MyHistoryAdapter row. As these tests use addMonthData, true replaces the held months and false
 * merges pages into them. Positions count one header item per month followed by its workouts, so
 * months with three and one workouts give six items.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.database.Workout;

/** The workout history by month: a later page of the same month merges into it, a workout synced since shows once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryListAdapterTest {

    @Test
    public void pagesOfAMonthMergeWithoutRepeatingAWorkout() {
        HistoryListAdapter adapter = new HistoryListAdapter(new RecyclerView(RuntimeEnvironment.getApplication()));

        // First load: May holds local ids 1 and 2, neither synced yet (server id 0).
        adapter.addMonthData(true, Collections.singletonList(month("2026-05", workout(1, 0), workout(2, 0))));
        // The next page repeats workout 2, now with server id 42, adds workout 3, and starts
        // April.
        adapter.addMonthData(false, Arrays.asList(
                month("2026-05", workout(2, 42), workout(3, 43)),
                month("2026-04", workout(4, 44))));

        List<Workout> may = adapter.getMonthDataSet().get(0).workouts;
        assertEquals(2, adapter.getMonthDataSet().size());
        // Workout 2 is not repeated: May holds 1, 2 and 3, and the entry at index 1 carries the
        // newer server id 42.
        assertEquals(3, may.size());
        assertEquals(42, may.get(1).getServerId());
        // Two month headers plus four workouts.
        assertEquals(6, adapter.getItemCount());
        // A new Workout object with the same ids is found at position 5: May header 0, its
        // workouts 1 to 3, April header 4.
        assertEquals(5, adapter.findItemPositionF(workout(4, 44)));
        // A workout's position maps back to the month that contains it.
        assertEquals("2026-04", adapter.getMonthItem(5).month);
    }

    @Test
    public void aTrackedRideWithoutDurationShowsItsDistance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HistoryListAdapter adapter = new HistoryListAdapter(list);
        list.setAdapter(adapter);
        activity.setContentView(list);

        Workout timed = workout(1, 0);
        timed.setTitle("Indoor");
        timed.setSport(11);
        timed.setDuration(3600);
        adapter.addMonthData(true, Collections.singletonList(month("2026-05", timed)));
        layout(list);

        // the next load shows a ride of 12.35 km with no duration (locSource 100)
        Workout tracked = workout(2, 0);
        tracked.setTitle("Tracked");
        tracked.setSport(11);
        tracked.setLocSource(100);
        tracked.setDistance(12345);
        // Passing true replaces the earlier load, so child 0 is the month header and child 1 is
        // the tracked ride.
        adapter.addMonthData(true, Collections.singletonList(month("2026-05", tracked)));
        layout(list);

        View row = list.getChildAt(1);
        assertEquals("12.35", ((TextView) row.findViewById(R.id.item_history_content_distance)).getText().toString());
        assertEquals(activity.getString(R.string.unit_ch_km),
                ((TextView) row.findViewById(R.id.item_history_content_distance_param)).getText().toString());
    }

    /**
     * Forces a measure and layout at 480 by 1600 px so rows are bound and attached before they are
     * read.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** A workout with no duration yet (MyHistoryAdapter's rows) shows a speed of 0.00, not NaN or ∞. */
    @Test
    public void workoutWithoutDurationShowsZeroSpeed() {
        // Distance 1200 while the duration stays unset.
        Workout workout = workout(1, 0);
        workout.setDistance(1200);
        Application app = RuntimeEnvironment.getApplication();
        MyHistoryAdapter adapter = new MyHistoryAdapter(app, new ArrayList<Object>(Collections.singletonList(workout)));

        // With no convertView, getView inflates a new row.
        View row = adapter.getView(0, null, new FrameLayout(app));

        assertEquals("0.00", ((TextView) row.findViewById(R.id.speedView)).getText().toString());
    }

    /**
     * The workouts go into a mutable ArrayList, so the adapter can add to or replace entries in a
     * month's list during a merge.
     */
    private static HistoryListAdapter.MonthData month(String name, Workout... workouts) {
        HistoryListAdapter.MonthData month = new HistoryListAdapter.MonthData();
        month.month = name;
        month.workouts = new ArrayList<>(Arrays.asList(workouts));
        return month;
    }

    /**
     * Only the local and server ids are set. The merge test relies on these to match copies of one
     * workout.
     */
    private static Workout workout(long id, long serverId) {
        Workout workout = new Workout();
        workout.setId(id);
        workout.setServerId(serverId);
        return workout;
    }
}
