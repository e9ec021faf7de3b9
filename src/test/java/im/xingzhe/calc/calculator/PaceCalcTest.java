/*
 * Opens the app's database through ModelDatabaseRule and the workout content provider. It then
 * gives PaceCalc two successive states of one workout, each with a GPS fix, and reads back the
 * pace points stored under the workout's UUID. The check is that a kilometre crossed between two
 * updates gets its time by linear interpolation inside that step, not the time of either fix.
 */
package im.xingzhe.calc.calculator;

import static org.junit.Assert.assertEquals;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Workout;

/** The kilometre marks PaceCalc.calcEachKMInfo stores as a workout's distance grows. */
@RunWith(RobolectricTestRunner.class)
public class PaceCalcTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @After
    public void close() {
        SugarContext.terminate();
    }

    /**
     * Every fix has the same position; only the timestamp, in milliseconds, differs.
     */
    private static SourcePoint fix(long timestamp) {
        GpsPoint gps = new GpsPoint();
        gps.setLatitude(30);
        gps.setLongitude(120);
        gps.setTimestamp(timestamp);
        SourcePoint point = new SourcePoint();
        point.setGpsPoint(gps);
        return point;
    }

    @Test
    public void kilometreMarkFallsBetweenTheTwoFixes() {
        // The provider is created before any mark is stored or queried.
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout workout = new Workout();
        // The UUID is the key the marks are later queried by.
        workout.setUuid("run");
        PaceCalc calc = new PaceCalc();

        workout.setDistance(600);
        workout.setDuration(100);
        // First state: 600 m after 100 s, so no kilometre has been reached yet.
        calc.calcEachKMInfo(workout, fix(100000));
        // One step from 600 m to 1900 m over 260 s: 1000 m lies 400 of the 1300 m along it.
        workout.setDistance(1900);
        workout.setDuration(360);
        calc.calcEachKMInfo(workout, fix(360000));

        List<PacePoint> marks = WorkoutDatabaseHelper.queryPacePoint("run");
        assertEquals(1, marks.size());
        // 400/1300 of the 260 s step is 80 s, so the mark falls at 100 + 80 = 180 s. The timestamp
        // moves the same share of 260000 ms on from 100000, which gives 180000.
        assertEquals(180, marks.get(0).getDuration());
        assertEquals(180000, marks.get(0).getTimestamp());
    }
}
