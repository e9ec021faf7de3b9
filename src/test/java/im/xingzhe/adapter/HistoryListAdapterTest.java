package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.model.database.Workout;

/** The workout history by month: a later page of the same month merges into it, a workout synced since shows once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryListAdapterTest {

    @Test
    public void pagesOfAMonthMergeWithoutRepeatingAWorkout() {
        HistoryListAdapter adapter = new HistoryListAdapter(new RecyclerView(RuntimeEnvironment.getApplication()));

        adapter.addMonthData(true, Collections.singletonList(month("2026-05", workout(1, 0), workout(2, 0))));
        adapter.addMonthData(false, Arrays.asList(
                month("2026-05", workout(2, 42), workout(3, 43)),
                month("2026-04", workout(4, 44))));

        List<Workout> may = adapter.getMonthDataSet().get(0).workouts;
        assertEquals(2, adapter.getMonthDataSet().size());
        assertEquals(3, may.size());
        assertEquals(42, may.get(1).getServerId());
        assertEquals(6, adapter.getItemCount());
        assertEquals(5, adapter.findItemPositionF(workout(4, 44)));
        assertEquals("2026-04", adapter.getMonthItem(5).month);
    }

    private static HistoryListAdapter.MonthData month(String name, Workout... workouts) {
        HistoryListAdapter.MonthData month = new HistoryListAdapter.MonthData();
        month.month = name;
        month.workouts = new ArrayList<>(Arrays.asList(workouts));
        return month;
    }

    private static Workout workout(long id, long serverId) {
        Workout workout = new Workout();
        workout.setId(id);
        workout.setServerId(serverId);
        return workout;
    }
}
