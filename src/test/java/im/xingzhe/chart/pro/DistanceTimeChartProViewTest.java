/*
 * Gives the summary view a workout that has distance but zero duration, and checks the speed text
 * it shows.
 */
package im.xingzhe.chart.pro;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;

/** The summary block of a shared workout image (ShareImageHelper, SpliceBitmapUtil). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistanceTimeChartProViewTest {

    @Test
    public void aWorkoutWithNoRecordedTimeShowsZeroSpeed() {
        Workout workout = new Workout();
        workout.setSport(3);
        workout.setDistance(500);
        // 500 m in 0 s: a speed taken as distance over duration would divide by zero here.
        workout.setDuration(0);
        workout.setUploadStatus(Enums.UploadStatus.Uploaded);

        DistanceTimeChartProView view = new DistanceTimeChartProView(RuntimeEnvironment.getApplication());
        view.initData(workout, false);

        // The expected text is zero with two decimals.
        assertEquals("0.00", view.mSpeedView.getText().toString());
    }
}
